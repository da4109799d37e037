/*
 * Holds one snapshot of a media app's playback and converts it to JSON or to a map. identity
 * ignores position and capture time, so it changes only when the app, state, title or artist
 * changes. jumpedFrom compares two playing snapshots by their positions and capture times to
 * detect seeks. stopped builds a STOPPED snapshot with every track and position field null.
 */
package tech.teltario.draberen.nowplaying

import org.json.JSONObject
import kotlin.math.abs

data class Playback(
    val packageName: String,
    val appName: String?,
    val state: PlayState,
    val title: String?,
    val artist: String?,
    val album: String?,
    val durationMs: Long?,
    val positionMs: Long?,
    /** When [positionMs] was captured. */
    val capturedAt: Long? = null,
) {
    /**
     * Joining with a NUL character keeps title "a" with artist "bc" from colliding with title "ab"
     * and artist "c".
     */
    val identity: String
        get() = listOf(packageName, state.wire, title, artist).joinToString("\u0000")

    /** A seek-sized jump (|delta| beyond the slack) between two
     *  samples taken while playing. */
    fun jumpedFrom(previous: Playback): Boolean {
        if (state != PlayState.PLAYING || previous.state != PlayState.PLAYING) return false
        // A missing position or timestamp on either side makes comparison impossible, so the
        // result is false.
        val pos = positionMs ?: return false
        val prev = previous.positionMs ?: return false
        val at = capturedAt ?: return false
        val prevAt = previous.capturedAt ?: return false
        // Projects the old position forward by the elapsed capture time. Take a previous position
        // of 10 000 captured at t=1 000, with the current sample captured at t=4 000, which gives
        // an expected 13 000. An actual 20 000 is 7 000 off, beyond the 5 000 slack, so it counts
        // as a jump.
        val expected = prev + (at - prevAt)
        return abs(pos - expected) > SEEK_THRESHOLD_MS
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("app", packageName)
        appName?.let { put("appName", it) }
        put("state", state.wire)
        // The track object is included only when not stopped and with a non-blank title. A missing
        // artist becomes an empty string, and a zero or negative duration is omitted.
        if (state != PlayState.STOPPED && !title.isNullOrBlank()) {
            put(
                "track",
                JSONObject().apply {
                    put("title", title)
                    put("artist", artist ?: "")
                    album?.let { put("album", it) }
                    if (durationMs != null && durationMs > 0) put("durationMs", durationMs)
                },
            )
        }
        // Send a position whenever there is a non-negative one.
        if (positionMs != null && positionMs >= 0) put("positionMs", positionMs)
        // When that position was captured.
        capturedAt?.let { put("positionAt", it) }
    }

    /** Map form of the same fields, kept camelCase. */
    fun toMap(): Map<String, Any?> = mapOf(
        "app" to packageName,
        "appName" to appName,
        "state" to state.wire,
        "title" to title,
        "artist" to artist,
        "album" to album,
        "durationMs" to durationMs?.toDouble(),
        "positionMs" to positionMs?.toDouble(),
        "capturedAt" to capturedAt?.toDouble(),
    )

    companion object {
        /** Seek-vs-drift slack. */
        private const val SEEK_THRESHOLD_MS = 5_000L

        fun stopped(packageName: String, appName: String?): Playback =
            Playback(packageName, appName, PlayState.STOPPED, null, null, null, null, null)
    }
}
