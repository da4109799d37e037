package app.draberen

/** The two screens the root switches between, for the decompiled callers (composer passed in). */
object DpValue {
    @JvmStatic
    fun SignInScreen(onSignedIn: c2.e_2, composer: B.r_2, changed: Int) = composer.compose {
        linkInstructions { token, userId -> onSignedIn.f(token, userId) }
    }

    @JvmStatic
    fun MainScreen(token: String, userId: String?, onAccent: c2.c_2, onSignOut: c2.a_2, composer: B.r_2, changed: Int) =
        composer.compose {
            shareScreen(token, userId.orEmpty(), { onAccent.g(it.accent) }, { onSignOut.a() })
        }
}
