package data

import app.draberen.NowPlaying
import app.draberen.call
import java.net.URLEncoder
import org.json.JSONArray

/** The friends of [userId] and what they play (GET /watch/friends). Blocking. */
fun fetchFriends(token: String, userId: String?): ArrayList<NowPlaying> {
    val items = JSONArray(call("GET", "/watch/friends?user=" + URLEncoder.encode(userId.orEmpty(), "UTF-8"), token))
    return (0 until items.length()).mapTo(ArrayList()) { i ->
        items.getJSONObject(i).let {
            NowPlaying(it.getString("name"), it.optString("title"), it.optString("artist"), it.optBoolean("playing"), it.optLong("updatedAt"))
        }
    }
}
