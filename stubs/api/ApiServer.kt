/*
 * Stand-in for the app's API server, which can't be had here: a small working replacement on
 * OkHttp's MockWebServer, keeping everything in memory, seeded from seed.json beside this file
 * (invented users, listens and lyric lines). Tests and the README's run commands start it and
 * point the apps at url.
 *
 * Every call carries "Authorization: Bearer <device token>"; an unknown token gets 401.
 *   POST /devices/now-playing  the device's latest listen (Playback.toJson)          -> {"ok":true}
 *   POST /devices/cover        {track, image?}: without image, whether it's wanted;
 *                              with it, stored                                       -> {"wanted":bool}
 *   POST /devices/lyrics       {title, artist, ...}                                  -> {track, lyrics, moments} | 404
 *   POST /devices/moments      {trackId, line, occurrence, emoji|null}               -> [moment, ...]
 */
package api

import java.io.Closeable
import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

class ApiServer : Closeable {
    private val seed = JSONObject(javaClass.getResource("/api/seed.json")!!.readText())
    private val server = MockWebServer()

    val users: List<JSONObject> = seed.getJSONArray("users").objects()
    private val songs = seed.getJSONArray("songs").objects()

    /** Each user's latest listen, by user id, as the device sent it plus "receivedAt". */
    val listens = ConcurrentHashMap<String, JSONObject>()

    /** Stored covers (base64 JPEG), by loose "title|artist". */
    val covers = ConcurrentHashMap<String, String>()

    /** Moment reactions: track id -> (occurrence, line) -> user id -> emoji. */
    private val moments = ConcurrentHashMap<String, MutableMap<Pair<Int, String>, MutableMap<String, String>>>()

    init {
        val now = System.currentTimeMillis()
        for (l in seed.getJSONArray("listens").objects()) {
            listens[l.getString("user")] = JSONObject()
                .put("app", l.getString("app")).put("state", l.getString("state"))
                .put("track", JSONObject().put("title", l.getString("title")).put("artist", l.getString("artist")))
                .put("receivedAt", now - l.getLong("agoMs"))
        }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = try {
                handle(request)
            } catch (e: Exception) {
                json(400, JSONObject().put("error", e.message))
            }
        }
    }

    /** The base URL that the apps are configured with. */
    val url: String get() = server.url("/").toString().trimEnd('/')

    fun start(port: Int = 0) = apply { server.start(port) }

    override fun close() = server.shutdown()

    fun userByToken(token: String?) = users.firstOrNull { it.getString("deviceToken") == token }

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        val user = userByToken(request.getHeader("Authorization")?.removePrefix("Bearer "))
            ?: return json(401, JSONObject().put("error", "unknown token"))
        val me = user.getString("id")
        val body = request.body.readUtf8().takeIf { it.isNotBlank() }?.let(::JSONObject) ?: JSONObject()
        return when ("${request.method} $path") {
            "POST /devices/now-playing" -> {
                listens[me] = body.put("receivedAt", System.currentTimeMillis())
                json(200, JSONObject().put("ok", true))
            }
            "POST /devices/cover" -> {
                val track = body.getJSONObject("track")
                val key = loose(track.getString("title")) + "|" + loose(track.optString("artist"))
                if (body.has("image")) covers[key] = body.getString("image")
                json(200, JSONObject().put("wanted", !covers.containsKey(key)))
            }
            "POST /devices/lyrics" -> {
                val song = songs.firstOrNull {
                    loose(it.getString("title")) == loose(body.optString("title")) &&
                        loose(it.getString("artist")) == loose(body.optString("artist"))
                } ?: return json(404, JSONObject().put("error", "no lyrics"))
                json(200, lyricsOf(song, me))
            }
            "POST /devices/moments" -> {
                val track = body.getString("trackId")
                val reactions = moments.getOrPut(track) { ConcurrentHashMap() }
                    .getOrPut(body.optInt("occurrence") to body.getString("line")) { ConcurrentHashMap() }
                if (body.isNull("emoji")) reactions.remove(me) else reactions[me] = body.getString("emoji")
                json(200, momentsOf(track, me))
            }
            else -> json(404, JSONObject().put("error", "no such endpoint"))
        }
    }

    private fun lyricsOf(song: JSONObject, me: String): JSONObject {
        val lyrics = JSONObject().put("instrumental", song.optBoolean("instrumental"))
        song.optJSONArray("synced")?.let { lyrics.put("synced", it) }
        if (song.has("plain")) lyrics.put("plain", song.getString("plain"))
        if (song.has("source")) lyrics.put("source", JSONObject().put("name", song.getString("source")))
        return JSONObject()
            .put("track", JSONObject().put("id", song.getString("id")).put("title", song.getString("title")).put("artist", song.getString("artist")))
            .put("lyrics", lyrics)
            .put("moments", momentsOf(song.getString("id"), me))
    }

    private fun momentsOf(track: String, me: String) = JSONArray().apply {
        moments[track].orEmpty().filterValues { it.isNotEmpty() }.forEach { (moment, reactions) ->
            put(JSONObject().put("occurrence", moment.first).put("line", moment.second).put("reactions", JSONArray().apply {
                reactions.forEach { (userId, emoji) ->
                    val u = users.first { it.getString("id") == userId }
                    put(JSONObject().put("emoji", emoji).put("mine", userId == me)
                        .put("user", JSONObject().put("username", u.getString("username")).put("displayName", u.getString("displayName"))))
                }
            }))
        }
    }

    private fun json(code: Int, body: Any) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun loose(s: String) = s.lowercase().filter { it.isLetterOrDigit() }

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }
}
