package tech.teltario.draberen.push

import android.content.Context

class PushPrefs(context: Context) {
    private val prefs = context.applicationContext
        .getSharedPreferences("draberen.push", Context.MODE_PRIVATE)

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
