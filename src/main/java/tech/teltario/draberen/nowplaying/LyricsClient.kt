/*
 * Sends the current track or a lyric-line reaction to the DrabeRen API and turns the JSON
 * replies into BubbleLyrics or moment maps. Both calls go through one POST helper that reads the
 * server URL and device token from Prefs. That helper marks the account unauthorized on a 401
 * before throwing NotSignedIn. JSON errors during parsing are rethrown as IOException, so callers
 * mostly deal with one exception family. Moments are stored under momentKey, the same key the
 * display helpers build. Artwork is fetched separately without credentials and decoded to a small
 * bitmap or null.
 */
package tech.teltario.draberen.nowplaying

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Talks to the DrabeRen API for the floating lyrics bubble:
 *  1. POST the Now Playing track to `/devices/lyrics` and parse the lyrics response.
 *  2. GET the artwork URL (via [artwork]) and decode it.
 *
 * Uses the device token + server URL stored in [Prefs].
 *
 * Stock URLConnection + org.json.
 *
 * Socket timeout: 10s connect / 15s read.
 */
object LyricsClient {

    /**
     * Because this subclasses IOException, a plain IOException catch also swallows it, so callers
     * that must tell sign-in failures apart have to catch NotSignedIn first.
     */
    class NotSignedIn : IOException("Not signed in")

    /** @throws NotSignedIn when not linked/configured/401 · IOException on network/HTTP error. */
    fun fetch(context: Context, playback: Playback): BubbleLyrics {
        val body = org.json.JSONObject().apply {
            put("title", playback.title)
            // Artist is always sent, as an empty string when unknown, while album and duration are
            // left out of the body entirely when absent.
            put("artist", playback.artist.orEmpty())
            playback.album?.let { put("album", it) }
            // Only positive durations are sent, so a durationMs of 0 or -1 leaves the key out.
            playback.durationMs?.takeIf { it > 0 }?.let { put("durationMs", it) }
        }
        /**
         * Network, HTTP and sign-in failures are thrown here, before any parsing happens.
         */
        val json = post(context, "/devices/lyrics", body)
        return parse(json)   // parse() also folds in the moments block
    }

    /** Posts the user's [emoji] (JSON null when absent) for one lyric line, identified by
     *  [trackId], [line] and its [occurrence], to `/devices/moments`, and returns the
     *  response as a [momentKey] → reactions map.
     *
     *  @throws NotSignedIn when not linked/configured/401 · IOException on network/HTTP
     *  error or an unparsable response. */
    fun react(
        context: Context,
        trackId: String,
        line: String,
        occurrence: Int,
        emoji: String?,
    ): Map<String, List<MomentReaction>> {
        val body = org.json.JSONObject().apply {
            put("trackId", trackId)
            put("line", line)
            put("occurrence", occurrence)
            // put() with a Kotlin null would remove the key, so JSONObject.NULL keeps "emoji"
            // present as an explicit JSON null.
            put("emoji", emoji ?: org.json.JSONObject.NULL)
        }
        return try {
            // The reply must be a top-level JSON array; NotSignedIn and other IOExceptions from
            // post pass through untouched.
            parseMoments(org.json.JSONArray(post(context, "/devices/moments", body)))
        } catch (e: org.json.JSONException) {
            throw IOException(e)
        }
    }

    /** The plumbing both endpoints share: resolve the device's credentials from
     *  [Prefs], POST with a socket timeout, classify 401 → [NotSignedIn], other
     *  non-2xx → IOException, and return the response body. */
    private fun post(context: Context, path: String, body: org.json.JSONObject): String {
        val prefs = Prefs(context)
        val base = prefs.apiUrl
        val bearer = prefs.deviceToken
        // Credentials are resolved on every call, and the null checks also let base and bearer be
        // used as non-null below.
        if (!prefs.isConfigured || base == null || bearer == null) throw NotSignedIn()

        // Trimming avoids a double slash, e.g. base "api/" plus "/devices/lyrics" gives
        // "api/devices/lyrics".
        val url = "${base.trimEnd('/')}$path"
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 10000
            readTimeout = 15000
            doOutput = true
            // With redirects off, any 3xx reply falls into the non-2xx branch below and becomes an
            // IOException.
            instanceFollowRedirects = false
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Authorization", "Bearer $bearer")
        }
        try {
            // Writing the body sends the request; connection failures surface here or at
            // responseCode as IOException.
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            val status = conn.responseCode
            if (status == 401) {
                // The server refused the stored credentials: flag the account as
                // unauthorized and report that status.
                prefs.unauthorized = true
                NowPlayingBus.emitStatus("unauthorized")
                throw NotSignedIn()
            }
            if (status !in 200..299) throw IOException("HTTP $status")   // 5xx / 429 / 404
            return conn.inputStream.use { it.readBytes() }.toString(Charsets.UTF_8)
        } finally {
            // Runs on every exit, including the NotSignedIn and HTTP-error throws.
            conn.disconnect()
        }
    }

    /**
     * A body that is no JSON object, or missing required fields (track, id, title, timeMs,
     * reactions, line, user, emoji), raise JSONException, which is rethrown as IOException.
     */
    private fun parse(json: String): BubbleLyrics = try { parseLyrics(org.json.JSONObject(json)) } catch (e: org.json.JSONException) {
        throw IOException(e)
    }

    private fun parseLyrics(o: org.json.JSONObject): BubbleLyrics {
        // "track" is required, while the whole "lyrics" object may be absent.
        val track = o.getJSONObject("track")
        val ly = o.optJSONObject("lyrics")
        // synced stays null when there is no lyrics object or no synced array; each entry needs
        // timeMs, and missing text becomes "".
        val synced = ly?.optJSONArray("synced")?.let { arr ->
            (0 until arr.length()).map { i ->
                val line = arr.getJSONObject(i)
                LyricLine(line.getLong("timeMs"), line.optString("text"))
            }
        }
        // An empty synced array is turned into null, and instrumental defaults to false when the
        // lyrics object is missing.
        return BubbleLyrics(
            trackId = track.getString("id"),
            title = track.getString("title"),
            artist = track.optString("artist"),
            artworkUrl = track.optStringOrNull("artworkUrl"),
            synced = synced?.takeIf { it.isNotEmpty() },
            plain = ly?.optStringOrNull("plain"),
            instrumental = ly?.optBoolean("instrumental") ?: false,
            sourceName = ly?.optJSONObject("source")?.optStringOrNull("name"),
            // moments ride the same response payload (absent → empty map)
            moments = parseMoments(o.optJSONArray("moments")),
        )
    }

    /** `moments` array ([{ line, occurrence, reactions: [{ user: {…}, emoji, mine }] }])
     *  → [momentKey] → reactions (order preserved). Names come from `user.displayName`
     *  with the `username` fallback.
     *  null array → empty map. Shared by [parseLyrics] and [react]. */
    private fun parseMoments(arr: org.json.JSONArray?): Map<String, List<MomentReaction>> {
        if (arr == null) return emptyMap()
        // The linked map keeps server order; if two entries share a key, the later reactions
        // replace the earlier ones but keep the first position.
        val out = linkedMapOf<String, List<MomentReaction>>()
        for (i in 0 until arr.length()) {
            val entry = arr.getJSONObject(i)
            val reactions = entry.getJSONArray("reactions")
            // A missing occurrence counts as 0, e.g. line "  Hi   there " with occurrence 1 gives
            // key "1", NUL, "Hi there".
            out[momentKey(entry.getString("line"), entry.optInt("occurrence", 0))] = (0 until reactions.length()).map { j ->
                val r = reactions.getJSONObject(j)
                val user = r.getJSONObject("user")
                // The name is displayName when it is non-blank, otherwise username; a missing
                // "mine" reads as false.
                MomentReaction(
                    name = user.optStringOrNull("displayName") ?: user.optString("username"),
                    emoji = r.getString("emoji"),
                    mine = r.optBoolean("mine"),
                )
            }
        }
        return out
    }

    // JSONObject.optString maps a JSON `null` to the literal string "null", so resolve
    // explicitly; blank values also count as missing.
    private fun org.json.JSONObject.optStringOrNull(key: String): String? =
        if (isNull(key)) null else optString(key).takeIf { it.isNotBlank() }

    /** Fetch the artwork URL and downsample-decode it to a small bitmap for the bubble.
     *  Returns null on a non-2xx response or an I/O failure. */
    fun artwork(url: String): Bitmap? {
        // No Authorization header is sent here, unlike post.
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 8000
        conn.readTimeout = 8000
        return try {
            // Returning from inside try still runs the finally block, so the connection is closed.
            if (conn.responseCode !in 200..299) return null
            val bytes = conn.inputStream.use { it.readBytes() }
            // 2-pass: bounds-only → inSampleSize → full decode.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // This pass decodes no pixels and only fills outWidth and outHeight; for bytes that
            // cannot be decoded, the sizes are not usable, the loop below never runs, and the full
            // decode returns null.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            var sample = 1
            // Doubling stops before either edge would drop under ARTWORK_PX, e.g. 1000x600 gives
            // sample 2 (500x300), because 1000/4 = 250 but 600/4 = 150 < 160.
            while (bounds.outWidth / (sample * 2) >= ARTWORK_PX && bounds.outHeight / (sample * 2) >= ARTWORK_PX) {
                sample *= 2
            }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
        } catch (e: IOException) {
            null
        } finally {
            conn.disconnect()
        }
    }

    // Smallest edge the downsampled artwork is kept at.
    private const val ARTWORK_PX = 160
}
