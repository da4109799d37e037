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
 *   GET  /devices/widget       the widget feed: {"friends": [row...], "you": row|absent}, a row per
 *                              friend's latest listen (newest first) with the caller's reaction;
 *                              "you" also carries the cover colours the phone reported, and
 *                              "theme" the user's widget palette when seed.json gives one
 *   PUT  /devices/reaction     {listenId, emoji|null}: sets or clears the caller's reaction on a
 *                              friend's listen                                       -> {"ok":true} | 404
 *   GET  /covers/<key>         a stored cover (JPEG), no token needed (artworkUrl points here)
 * The watch (pairing needs no token; the rest take the watch token that pairing gives):
 *   POST /watch/pair           a new pair code -> {"code", "expiresInSeconds"}; 429 past 5 codes a minute
 *   GET  /watch/pair/<code>    -> {"token"} once linked, 204 while not; 410 expired; 429 polled within 1 s
 *   POST /watch/pair/link      {code}, with the phone's device token: the step the phone app performs
 *   GET  /watch/me             -> {"username"}
 *   GET  /watch/account        -> {"username", "accent": {"primary", "secondary"}}
 *   GET  /watch/feed?user=     the friends' latest listens -> [{"id", "title", "artist", "artUrl"?, "sharedAt"}]
 *   POST /watch/reactions      {user, itemId, emoji}: a reaction to a feed item (a listen)
 *   GET  /watch/friends?user=  -> [{"name", "title", "artist", "playing", "updatedAt"}] (the tile), friends
 *                              with a listen only
 *   (?user= must be the token's own username, else 403.)
 *   GET  /devices/ws?since=    WebSocket: {"type":"hello","now"}, then the user's events created after
 *                              since (replayed), new ones as they happen, and {"type":"ping"} every
 *                              30 s; a token it doesn't know is closed with 4401.
 * Events ({type, id, title, body, path, createdAt, quiet?}; createdAt in fixed-width UTC, so text
 * order is time order): "listening" to each friend when a user starts a new track, "reaction" to a
 * listen's owner when someone reacts to it.
 */
package api

import java.io.Closeable
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Base64
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

class ApiServer : Closeable {
    private val seed = JSONObject(javaClass.getResource("/api/seed.json")!!.readText())
    private val server = MockWebServer()

    private val users: List<JSONObject> = seed.getJSONArray("users").objects()
    private val songs = seed.getJSONArray("songs").objects()

    /** Each user's latest listen, by user id, as the device sent it plus "receivedAt". */
    val listens = ConcurrentHashMap<String, JSONObject>()

    /** Stored covers (base64 JPEG), by loose "title|artist". */
    val covers = ConcurrentHashMap<String, String>()

    /** Each user's events, oldest first, and the sockets open for them. */
    private val events = ConcurrentHashMap<String, MutableList<JSONObject>>()
    private val sockets = ConcurrentHashMap<String, MutableList<WebSocket>>()
    private val pinger = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }
    private var lastStamp = 0L

    /** Pair codes: code -> [expiresAt, linked user id or null, last poll]. */
    private val pairs = ConcurrentHashMap<String, Array<Any?>>()
    private val pairRequests = CopyOnWriteArrayList<Long>()
    /** How long a pair code lives. */
    @Volatile var pairSeconds = 120
    /** Watch tokens -> user id. */
    val watchTokens = ConcurrentHashMap<String, String>()

    /** Reactions to listens: listen id -> user id -> emoji. */
    val reactions = ConcurrentHashMap<String, MutableMap<String, String>>()
    private var listenCount = 0

    /** Moment reactions: track id -> (occurrence, line) -> user id -> emoji. */
    private val moments = ConcurrentHashMap<String, MutableMap<Pair<Int, String>, MutableMap<String, String>>>()

    init {
        val now = System.currentTimeMillis()
        for (l in seed.getJSONArray("listens").objects()) {
            listens[l.getString("user")] = JSONObject()
                .put("app", l.getString("app")).put("state", l.getString("state"))
                .put("track", JSONObject().put("title", l.getString("title")).put("artist", l.getString("artist")))
                .put("receivedAt", now - l.getLong("agoMs")).put("id", "l${++listenCount}")
        }
        pinger.scheduleAtFixedRate({
            sockets.values.flatten().forEach { it.send(JSONObject().put("type", "ping").toString()) }
        }, 30, 30, TimeUnit.SECONDS)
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

    fun start() = apply { server.start() }

    override fun close() {
        pinger.shutdownNow()
        dropSockets()
        server.shutdown()
    }

    /** Closes every open socket (1001, going away), as a server restart does. */
    fun dropSockets() = sockets.values.flatten().forEach { it.close(1001, "going away") }

    private fun userByToken(token: String?) =
        users.firstOrNull { it.getString("deviceToken") == token || it.getString("id") == watchTokens[token] }

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        if (path.startsWith("/covers/")) {
            val image = covers[URLDecoder.decode(path.removePrefix("/covers/"), "UTF-8")] ?: return json(404, JSONObject())
            return MockResponse().setHeader("Content-Type", "image/jpeg").setBody(Buffer().write(Base64.getDecoder().decode(image)))
        }
        if (path.startsWith("/watch/pair") && path != "/watch/pair/link") return pairing(request.method!!, path.removePrefix("/watch/pair").removePrefix("/"))
        val user = userByToken(request.getHeader("Authorization")?.removePrefix("Bearer "))
        if (path == "/devices/ws") return socket(user, request.requestUrl!!.queryParameter("since"))
        user ?: return json(401, JSONObject().put("error", "unknown token"))
        val me = user.getString("id")
        val body = request.body.readUtf8().takeIf { it.isNotBlank() }?.let(::JSONObject) ?: JSONObject()
        return when ("${request.method} $path") {
            "POST /devices/now-playing" -> {
                val before = listens[me]
                val track = body.optJSONObject("track")
                val sameTrack = track != null && track.optString("title") == before?.optJSONObject("track")?.optString("title")
                listens[me] = body.put("receivedAt", System.currentTimeMillis())
                    .put("id", if (sameTrack) before!!.getString("id") else synchronized(this) { "l${++listenCount}" })
                if (body.optString("state") == "playing" && track != null && !sameTrack) {
                    friendsOf(me).forEach {
                        event(it, "listening", "${user.getString("displayName")} is listening",
                            "${track.getString("title")} · ${track.optString("artist")}", "/friends/$me", quiet = true)
                    }
                }
                json(200, JSONObject().put("ok", true))
            }
            "POST /devices/cover" -> {
                val track = body.getJSONObject("track")
                val key = loose(track.getString("title")) + "|" + loose(track.optString("artist"))
                if (body.has("image")) covers[key] = body.getString("image")
                json(200, JSONObject().put("wanted", !covers.containsKey(key)))
            }
            "GET /devices/widget" -> {
                val friends = friendsOf(me).mapNotNull { id -> listens[id]?.let { row(id, it, me) } }
                    .sortedByDescending { it.getString("updatedAt") }
                json(200, JSONObject().put("friends", JSONArray(friends)).apply {
                    listens[me]?.let { mine -> put("you", row(me, mine, me).put("cover", mine.optJSONObject("cover"))) }
                    user.optJSONObject("theme")?.let { put("theme", it) }
                })
            }
            "PUT /devices/reaction" -> {
                val listenId = body.getString("listenId")
                val owner = friendsOf(me).firstOrNull { listens[it]?.getString("id") == listenId }
                    ?: return json(404, JSONObject().put("error", "no such listen"))
                val mine = reactions.getOrPut(listenId) { ConcurrentHashMap() }
                if (body.isNull("emoji")) {
                    mine.remove(me)
                } else {
                    mine[me] = body.getString("emoji")
                    val title = listens[owner]!!.optJSONObject("track")?.optString("title").orEmpty()
                    event(owner, "reaction", "${user.getString("displayName")} reacted ${mine[me]}", "to $title", "/listens/$listenId")
                }
                json(200, JSONObject().put("ok", true))
            }
            "POST /watch/pair/link" -> {
                val pair = pairs[body.getString("code")] ?: return json(404, JSONObject().put("error", "no such code"))
                if (System.currentTimeMillis() > pair[0] as Long) return json(410, JSONObject().put("error", "expired"))
                pair[1] = me
                json(200, JSONObject().put("ok", true))
            }
            "GET /watch/me" -> json(200, JSONObject().put("username", user.getString("username")))
            "GET /watch/account" -> json(200, JSONObject().put("username", user.getString("username"))
                .put("accent", JSONObject().put("primary", user.getString("primary")).put("secondary", user.getString("secondary"))))
            "GET /watch/feed", "GET /watch/friends", "POST /watch/reactions" -> {
                val asked = request.requestUrl!!.queryParameter("user") ?: body.optString("user")
                if (asked != user.getString("username")) return json(403, JSONObject().put("error", "not your feed"))
                watch(request.method + " " + path, me, body)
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

    private fun friendsOf(id: String): List<String> = seed.getJSONArray("friends").let { pairs ->
        (0 until pairs.length()).map { pairs.getJSONArray(it) }.mapNotNull {
            when (id) { it.getString(0) -> it.getString(1); it.getString(1) -> it.getString(0); else -> null }
        }
    }

    /** Records an event for [userId] and sends it on the user's open sockets. */
    fun event(userId: String, type: String, title: String, body: String, path: String, quiet: Boolean = false) {
        val stamp = synchronized(this) { maxOf(System.currentTimeMillis(), lastStamp + 1).also { lastStamp = it } }
        val createdAt = STAMP.format(Instant.ofEpochMilli(stamp))
        val event = JSONObject().put("type", type).put("id", "e$stamp").put("title", title).put("body", body)
            .put("path", path).put("createdAt", createdAt).put("quiet", quiet)
        events.getOrPut(userId) { CopyOnWriteArrayList() } += event
        sockets[userId].orEmpty().forEach { it.send(event.toString()) }
    }

    private fun socket(user: JSONObject?, since: String?) = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (user == null) {
                webSocket.close(4401, "unknown token"); return
            }
            val id = user.getString("id")
            webSocket.send(JSONObject().put("type", "hello").put("now", STAMP.format(Instant.now())).toString())
            if (since != null) events[id].orEmpty().filter { it.getString("createdAt") > since }.forEach { webSocket.send(it.toString()) }
            sockets.getOrPut(id) { CopyOnWriteArrayList() } += webSocket
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) = webSocket.close(1000, null).let {}
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = forget(webSocket)
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = forget(webSocket)
        private fun forget(webSocket: WebSocket) = sockets.values.forEach { it.remove(webSocket) }
    })

    private fun pairing(method: String, code: String): MockResponse {
        val now = System.currentTimeMillis()
        if (method == "POST" && code.isEmpty()) {
            pairRequests.removeIf { now - it > 60_000 }
            if (pairRequests.size >= 5) return json(429, JSONObject().put("error", "too many codes"))
            pairRequests += now
            val new = (1..7).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("")
            pairs[new] = arrayOf(now + pairSeconds * 1000L, null, 0L)
            return json(200, JSONObject().put("code", new).put("expiresInSeconds", pairSeconds))
        }
        val pair = pairs[code] ?: return json(410, JSONObject().put("error", "no such code"))
        if (now > pair[0] as Long) return json(410, JSONObject().put("error", "expired"))
        if (now - (pair[2] as Long) < 1_000) return json(429, JSONObject().put("error", "polled too often"))
        pair[2] = now
        val linked = pair[1] as String? ?: return MockResponse().setResponseCode(204)
        pairs.remove(code)
        val token = "watch-" + java.util.UUID.randomUUID()
        watchTokens[token] = linked
        return json(200, JSONObject().put("token", token))
    }

    private fun watch(call: String, me: String, body: JSONObject): MockResponse = when (call) {
        "GET /watch/feed" -> json(200, JSONArray(friendsOf(me).mapNotNull { id -> listens[id] }.map { listen ->
            val row = row(friendsOf(me).first { listens[it] === listen }, listen, me)
            JSONObject().put("id", row.getString("listenId")).put("title", row.getString("title")).put("artist", row.getString("artist"))
                .put("sharedAt", listen.getLong("receivedAt")).apply { row.optString("artworkUrl").takeIf { it.isNotEmpty() }?.let { put("artUrl", it) } }
        }))
        // A friend who never listened has nothing to show and is left out.
        "GET /watch/friends" -> json(200, JSONArray(friendsOf(me).mapNotNull { id ->
            val u = users.first { it.getString("id") == id }
            val listen = listens[id] ?: return@mapNotNull null
            val track = listen.optJSONObject("track") ?: JSONObject()
            JSONObject().put("name", u.getString("displayName")).put("title", track.optString("title")).put("artist", track.optString("artist"))
                .put("playing", listen.optString("state") == "playing")
                .put("updatedAt", listen.getLong("receivedAt"))
        }))
        else -> {
            val listenId = body.getString("itemId")
            val owner = friendsOf(me).firstOrNull { listens[it]?.getString("id") == listenId }
            if (owner == null) json(404, JSONObject().put("error", "no such item")) else {
                reactions.getOrPut(listenId) { ConcurrentHashMap() }[me] = body.getString("emoji")
                json(200, JSONObject().put("ok", true))
            }
        }
    }

    /** A widget row (WidgetFriend's fields) for [userId]'s latest [listen], as [viewer] sees it. */
    private fun row(userId: String, listen: JSONObject, viewer: String): JSONObject {
        val u = users.first { it.getString("id") == userId }
        val track = listen.optJSONObject("track") ?: JSONObject()
        val cover = loose(track.optString("title")) + "|" + loose(track.optString("artist"))
        return JSONObject().put("username", u.getString("username")).put("name", u.getString("displayName"))
            .put("title", track.optString("title")).put("artist", track.optString("artist"))
            .put("isPlaying", listen.optString("state") == "playing")
            .put("updatedAt", STAMP.format(Instant.ofEpochMilli(listen.getLong("receivedAt"))))
            .put("listenId", listen.getString("id"))
            .put("myReaction", reactions[listen.getString("id")]?.get(viewer) ?: JSONObject.NULL)
            .apply { if (covers.containsKey(cover)) put("artworkUrl", "$url/covers/" + URLEncoder.encode(cover, "UTF-8")) }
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

    private companion object {
        val STAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
    }
}
