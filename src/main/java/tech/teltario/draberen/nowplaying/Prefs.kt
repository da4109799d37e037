package tech.teltario.draberen.nowplaying

import android.content.Context
import android.content.SharedPreferences

/** Native-side persisted pairing + player-allowlist state. */
class Prefs(context: Context) {

    /**
     * Uses the application context so that holding a Prefs instance does not keep a shorter-lived
     * Activity or Service context alive.
     */
    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences("draberen.now_playing", Context.MODE_PRIVATE)

    /**
     * Each setter writes with apply(), so the value can be read back right away in this process
     * while the disk write happens asynchronously.
     */
    var apiUrl: String?
        get() = prefs.getString("api_url", null)
        set(value) = prefs.edit().putString("api_url", value).apply()

    var deviceToken: String?
        get() = prefs.getString("device_token", null)
        set(value) = prefs.edit().putString("device_token", value).apply()

    /**
     * The getter returns an empty set when the key is missing, and each set replaces the whole
     * stored set.
     */
    var allowedPackages: Set<String>
        get() = prefs.getStringSet("allowed_packages", emptySet()) ?: emptySet()
        set(value) = prefs.edit().putStringSet("allowed_packages", value).apply()

    // Set when a report comes back 401 (stale token) — suppresses further reporting
    // instead of hammering the server every report.
    var unauthorized: Boolean
        get() = prefs.getBoolean("unauthorized", false)
        set(value) = prefs.edit().putBoolean("unauthorized", value).apply()

    /**
     * This is false while unauthorized is true, even when both the URL and token are non-empty,
     * until the flag is reset.
     */
    val isConfigured: Boolean
        get() = !apiUrl.isNullOrEmpty() && !deviceToken.isNullOrEmpty() && !unauthorized

    /**
     * Removes every key, including unauthorized, so isConfigured stays false until apiUrl and
     * deviceToken are written again.
     */
    fun clear() = prefs.edit().clear().apply()
}
