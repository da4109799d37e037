/*
 * Runs a poll loop on the main looper. Each step lists the active sessions through the listener
 * component and picks the first one whose title loosely matches. If that session is stopped or
 * paused, play is sent to it once. Once it reports playing, the step checks how near the target is
 * to the track's end, seeks if the drift is large, and reports the result. Otherwise it repeats
 * every POLL_MS until the uptime deadline passes. Every path through a step either calls done and
 * stops or schedules another step, so each call ends in a single done. A later call can end an
 * earlier one through the object-wide run counter.
 */
package tech.teltario.draberen.nowplaying

import android.content.ComponentName
import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import kotlin.math.abs

/**
 * Catch-up listening.
 *
 * This polls active media sessions for the title we meant to listen along to, starts it if it is
 * stopped or paused, and once it plays seeks it to the moment the caller captured (plus the wall time
 * that has passed since, and a little compensation for the seek itself).
 *
 * Matching is loose: titles are compared lower-cased with only letters and digits kept, and either
 * may contain the other, so a suffix or a difference in case or punctuation still matches.
 *
 * The position we read out of the player ages with it (`playbackState.position` is a snapshot, not a
 * live reading), so it is advanced by the time since its last update before comparing, and the target
 * is pushed forward by a further [SEEK_LEAD_MS] to absorb the transport round trip.
 */
object ListenAlong {
    /**
     * Each outcome carries a fixed string in wire alongside the enum constant.
     */
    enum class Result(val wire: String) {
        SYNCED("synced"),
        NOT_FOUND("notFound"),
        NO_ACCESS("noAccess"),
        /**
         * The track is recognised and the target position is within [NEAR_END_MS] of the end of the
         * track, as reported by the player's metadata.
         */
        ENDED("ended"),
    }

    /**
     * positionMs is the captured track position, and atMs is the wall-clock time
     * (System.currentTimeMillis) of the capture. timeoutMs bounds the polling on the uptime clock.
     */
    fun catchUp(
        context: Context,
        title: String,
        positionMs: Long,
        atMs: Long,
        timeoutMs: Long,
        done: (Result) -> Unit,
    ) {
        val app = context.applicationContext
        val mgr = app.getSystemService(MediaSessionManager::class.java)
        val component = ComponentName(app, MediaListenerService::class.java)
        // token records which call this loop belongs to; any later catchUp increments run past it.
        val token = ++run
        // The deadline uses the uptime clock, the same clock that Handler delays run on, while the
        // seek target uses wall time because atMs was captured that way.
        val deadline = SystemClock.uptimeMillis() + timeoutMs
        val want = loose(title)
        // This flag belongs to this call alone and is captured by step, so play is sent at most
        // once per catchUp.
        var paused = false

        fun step() {
            // A superseded loop still reports, as NOT_FOUND, so its caller is never left waiting.
            if (token != run) { done(Result.NOT_FOUND); return }

            // A SecurityException here means the listener component lacks access; this ends the
            // loop at once with no retry.
            val sessions = try {
                mgr.getActiveSessions(component)
            } catch (e: SecurityException) {
                done(Result.NO_ACCESS); return
            }

            // If several sessions match, the first in the order getActiveSessions returns wins.
            val controller = sessions.firstOrNull { matches(it, want) }
            val state = controller?.playbackState
            if (controller != null && state != null) {
                when (state.state) {
                    PlaybackState.STATE_PLAYING -> {
                        // Where the shared track should be *now*, not where it was when the moment
                        // was captured.
                        val target = positionMs + (System.currentTimeMillis() - atMs) + SEEK_LEAD_MS

                        // A moment too close to the end of the track is reported as ended instead
                        // of being seeked to.
                        val duration = controller.metadata
                            ?.getLong(MediaMetadata.METADATA_KEY_DURATION)
                            ?.takeIf { it > 0 }
                        // With a 180_000 ms duration, a target of 177_500 exceeds 177_000 and
                        // reports ENDED. A missing or zero duration skips this check.
                        if (duration != null && target > duration - NEAR_END_MS) {
                            done(Result.ENDED)
                            return
                        }

                        // Seek only when there is real drift.
                        val current = position(state)
                        // If the player reads 61_500 against a target of 62_350, the 850 ms gap is
                        // within 1_500, so no seek is sent but SYNCED is still reported; an
                        // unknown position always seeks.
                        if (current == null || abs(current - target) > CLOSE_ENOUGH_MS) {
                            controller.transportControls.seekTo(target)
                        }
                        done(Result.SYNCED)
                        return
                    }
                    // Send play once; keep polling until the session reports it is playing.
                    PlaybackState.STATE_STOPPED,
                    PlaybackState.STATE_PAUSED -> if (!paused) {
                        // The flag is set before play is sent, so later polls that still see
                        // PAUSED wait instead of sending play again.
                        paused = true
                        controller.transportControls.play()
                    }
                    // BUFFERING / FAST_FORWARDING / etc: leave it at what it decides to do.
                }
            }

            // The deadline is checked only after a step that did not finish, so a session that
            // starts playing just before the deadline still syncs.
            if (SystemClock.uptimeMillis() > deadline) {
                done(Result.NOT_FOUND)
                return
            }
            // The step is re-posted rather than looped, so the main thread stays free between
            // polls.
            main.postDelayed({ step() }, POLL_MS)
        }

        // One shared sequence number means a newer call supersedes an older one: the older poll loop
        // sees a different run and gives up.
        main.post { step() }
    }

    /** Whether the session's title (or display title) loosely matches [want]. */
    private fun matches(controller: MediaController, want: String): Boolean {
        // A session without metadata can never match.
        val metadata = controller.metadata ?: return false
        val title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE)
            ?: metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE)
            ?: return false
        val have = loose(title)
        // Empty strings are excluded because an empty string is contained in every string. For
        // example, "songtitle" matches "songtitleremastered" through contains.
        return have.isNotEmpty() && want.isNotEmpty() && (have.contains(want) || want.contains(have))
    }

    /** The position advanced to this instant, or null if the player reports none. */
    private fun position(state: PlaybackState): Long? {
        // A negative position means the player does not know its position.
        val raw = state.position.takeIf { it >= 0 } ?: return null
        // Without an update time there is nothing to age the reading by, so it is returned as is.
        if (state.lastPositionUpdateTime <= 0) return raw
        // lastPositionUpdateTime is on the elapsedRealtime clock. Example: raw 60_000 updated
        // 1_000 ms ago at speed 1.0 gives 61_000.
        val age = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
        return raw + (age * state.playbackSpeed).toLong()
    }

    /** Lower-case and keep only the letters and digits that survive a title comparison. */
    private fun loose(title: String): String =
        title.lowercase().filter { it.isLetterOrDigit() }

    /**
     * Shared by every catchUp: each call increments it, and older loops compare their token
     * against it.
     */
    private var run = 0
    /**
     * All steps and all done callbacks run on the main thread through this handler.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * The interval between checks while waiting for a match or for playback to start.
     */
    private const val POLL_MS = 400L
    /**
     * The largest drift left uncorrected.
     */
    private const val CLOSE_ENOUGH_MS = 1_500L

    /**
     * Roughly how long a seek takes to land. Compensating here is what makes the played position match
     * the captured one *after* the round trip rather than at the moment of issue.
     */
    private const val SEEK_LEAD_MS = 350L
    /**
     * Targets within this margin of the reported duration count as ENDED.
     */
    private const val NEAR_END_MS = 3_000L
}
