package app.draberen

import androidx.compose.runtime.Composable

/** The two screens the root switches between, for the decompiled callers. */
object WatchScreens {
    @JvmStatic
    @Composable
    fun SignInScreen(onSignedIn: (Any?, Any?) -> Any?) {
        linkInstructions { token, userId -> onSignedIn(token, userId) }
    }

    @JvmStatic
    @Composable
    fun MainScreen(token: String, userId: String?, onAccent: (Any?) -> Any?, onSignOut: () -> Any?) {
        shareScreen(token, userId.orEmpty(), { onAccent(it.accent) }, { onSignOut() })
    }
}
