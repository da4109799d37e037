package tech.teltario.draberen.push

import android.content.Context
import tech.teltario.draberen.nowplaying.Prefs

class PushPrefs(context: Context) {
    private val prefs = context.applicationContext
        .getSharedPreferences("draberen.push", Context.MODE_PRIVATE)

    /** The API URL and device token that JS hands over in NowPlayingReader.configure. */
    private val account = Prefs(context)

    val apiUrl: String? get() = account.apiUrl
    val deviceToken: String? get() = account.deviceToken

    /** The server refused the device token; shared with the reporter, cleared by a new token. */
    var unauthorized: Boolean
        get() = account.unauthorized
        set(value) { account.unauthorized = value }

    /** Credentials present and not refused. */
    val canConnect: Boolean get() = account.isConfigured

    /** The account's prefs file, which NowPlayingReader.clear empties and clearing the endpoint leaves. */
    private val accountPrefs = context.applicationContext
        .getSharedPreferences("draberen.now_playing", Context.MODE_PRIVATE)

    /** The createdAt of the last event handled, so a new connection resumes after it. */
    var since: String?
        get() = accountPrefs.getString("push_since", null)
        set(value) = accountPrefs.edit().putString("push_since", value).apply()

    var endpoint: Endpoint?
        get() {
            // Null unless all three keys are present.
            val url = prefs.getString("url", null) ?: return null
            val p256dh = prefs.getString("p256dh", null) ?: return null
            val auth = prefs.getString("auth", null) ?: return null
            return Endpoint(url, p256dh, auth)
        }
        set(value) {
            val e = prefs.edit()
            // clear() removes every key in this preferences file. apply() writes asynchronously.
            if (value == null) e.clear()
            else e.putString("url", value.url).putString("p256dh", value.p256dh).putString("auth", value.auth)
            e.apply()
        }
}
