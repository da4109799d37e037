/*
 * Stores the widget's settings and cached feed in one private SharedPreferences file, opened
 * through the application context so every instance shares it. Each property reads the stored
 * value directly and writes with apply, so a later read sees the new value at once while the disk
 * write happens in the background. setMyReaction rewrites the cached friends array in place
 * without any network call.
 */
package tech.teltario.draberen.widget

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** Widget-side state: the API endpoint, device token, and last fetched feed. */
class WidgetPrefs(context: Context) {
    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences("draberen.widget", Context.MODE_PRIVATE)

    var apiUrl: String?
        get() = prefs.getString("api_url", null)
        set(value) = prefs.edit().putString("api_url", value).apply()

    var deviceToken: String?
        get() = prefs.getString("device_token", null)
        set(value) = prefs.edit().putString("device_token", value).apply()

    /** When true, the widget counts as not configured. */
    var unauthorized: Boolean
        get() = prefs.getBoolean("unauthorized", false)
        set(value) = prefs.edit().putBoolean("unauthorized", value).apply()

    var friendsJson: String?
        get() = prefs.getString("friends", null)
        set(value) = prefs.edit().putString("friends", value).apply()

    /** The viewer's own entry as raw JSON, or null. */
    var youJson: String?
        get() = prefs.getString("you", null)
        set(value) = prefs.edit().putString("you", value).apply()

    /** The theme's raw JSON, or null. */
    var themeJson: String?
        get() = prefs.getString("theme", null)
        set(value) = prefs.edit().putString("theme", value).apply()

    /**
     * Overwrites `myReaction` locally on every cached friend whose `listenId`
     * matches; a null [emoji] stores JSON null.
     */
    fun setMyReaction(listenId: String, emoji: String?) {
        // With no cached feed, or text that is not a JSON array, nothing changes.
        val raw = friendsJson ?: return
        val array = try {
            JSONArray(raw)
        } catch (_: JSONException) {
            return
        }
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            if (obj.optString("listenId") == listenId) {
                // Every matching entry is updated, not just the first. The stored JSONObject.NULL
                // is later read back as null by WidgetFriend's text helper.
                obj.put("myReaction", emoji ?: JSONObject.NULL)
            }
        }
        // Writes the whole edited array back as one string in a single apply.
        friendsJson = array.toString()
    }

    /** The dynamic theme's raw JSON, or null. */
    var dynamicThemeJson: String?
        get() = prefs.getString("dynamic_theme", null)
        set(value) = prefs.edit().putString("dynamic_theme", value).apply()

    /** Whether a refresh is in progress. */
    var refreshing: Boolean
        get() = prefs.getBoolean("refreshing", false)
        set(value) = prefs.edit().putBoolean("refreshing", value).apply()

    val isConfigured: Boolean
        get() = !apiUrl.isNullOrEmpty() && !deviceToken.isNullOrEmpty() && !unauthorized

    fun clear() {
        prefs.edit().clear().apply()
    }
}
