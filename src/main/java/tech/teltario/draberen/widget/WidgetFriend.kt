/*
 * Turns the friends feed JSON into immutable rows for the widget. parse unwraps the envelope
 * object and passes its array to fromArray, which maps each element through from. you builds the
 * viewer's own row the same way and flags it with isYou. A missing username in any element throws
 * JSONException, and parse turns that into an empty list for the whole feed.
 */
package tech.teltario.draberen.widget

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class WidgetFriend(
    val username: String,
    val name: String,
    val avatarUrl: String?,
    val title: String,
    val artist: String,
    val isPlaying: Boolean,
    val updatedAt: String,
    val artworkUrl: String? = null,
    val openUrl: String? = null,
    val isYou: Boolean = false,
    val listenId: String? = null,
    /** The viewer's own reaction emoji on this listen, or null if none. */
    val myReaction: String? = null,
) {
    companion object {
        /** Parses the `{ "friends": [...] }` envelope the API returns. */
        fun parse(body: String?): List<WidgetFriend> {
            if (body == null) return emptyList()
            return try {
                fromArray(JSONObject(body).optJSONArray("friends"))
            } catch (_: JSONException) {
                emptyList()
            }
        }

        /** Parses the viewer's own object as a flagged row. */
        fun you(json: JSONObject?): WidgetFriend? =
            json?.let { from(it).copy(isYou = true) }

        fun fromArray(array: JSONArray?): List<WidgetFriend> {
            if (array == null) return emptyList()
            // getJSONObject throws if an element is not an object, and only parse catches that.
            return (0 until array.length()).map { from(array.getJSONObject(it)) }
        }

        /**
         * optString gives "" for a missing key and the text "null" for a JSON null value, so both
         * become Kotlin null here. This is how a reaction cleared by WidgetPrefs.setMyReaction
         * reads back as none.
         */
        private fun JSONObject.text(key: String): String? =
            optString(key).takeIf { it.isNotEmpty() && it != "null" }

        private fun from(o: JSONObject) =
            WidgetFriend(
                username = o.getString("username"),
                // Fall back to the handle if the API ever omits the display name.
                name = o.optString("name", o.getString("username")),
                avatarUrl = o.text("avatarUrl"),
                title = o.optString("title"),
                artist = o.optString("artist"),
                isPlaying = o.optBoolean("isPlaying"),
                updatedAt = o.optString("updatedAt"),
                artworkUrl = o.text("artworkUrl"),
                openUrl = o.text("openUrl"),
                listenId = o.text("listenId"),
                myReaction = o.text("myReaction"),
            )
    }
}
