/*
 * Keeps a floating lyrics overlay in step with the song reported by NowPlayingBus. Playback, cover
 * and user events are posted to the main looper, where the mutable fields below are changed;
 * lyrics, artwork and reaction requests run on one background thread and post their results back.
 * Each song has a title-and-artist key, and a key change bumps generation, cancels any delayed
 * fetch and starts a debounced load unless the cache already holds the words. Every change ends in
 * render, which uses permission, preferences and the sticky, forced and dismissed flags to decide
 * whether a BubbleView exists and what it binds. attach must run before any path reads prefs.
 */
package tech.teltario.draberen.nowplaying

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.Toast
import java.util.concurrent.Executors

/**
 * Floating lyrics bubble drawn over other apps while music plays. It follows [NowPlayingBus],
 * fetches the words for each song, keeps a small cache of loaded lyrics and shows the bubble
 * only when the overlay permission and the user's preferences allow it.
 */
object LyricsBubble : NowPlayingBus.Listener {

    private const val FETCH_DELAY_MS = 2000L
    /**
     * Retry waits grow linearly: the first failure waits 30 s and the second 60 s, and a third
     * failure stays Failed until a manual retry.
     */
    private const val RETRY_DELAY_MS = 30_000L
    private const val MAX_RETRIES = 2
    private const val CACHE_SIZE = 24

    private var context: Context? = null
    private val main = Handler(Looper.getMainLooper())
    /**
     * One worker thread, so fetches and reactions run one at a time in submission order.
     */
    private val io = Executors.newSingleThreadExecutor()
    /**
     * Built on first use from context!!, so it must not be read before attach has stored a
     * context.
     */
    private val prefs by lazy { BubblePrefs(context!!) }

    private var view: BubbleView? = null

    private var playback: Playback? = null
    private var state: LyricsState = LyricsState.Idle
    private var key: String? = null       // one lyrics fetch per song, not per tick
    private var generation = 0            // bumped per change so a slow fetch can't resurrect a song
    private var failures = 0
    // last track kept on screen once it stops, paired with a stopped copy of its playback
    private var held: Pair<Playback, LyricsState>? = null
    private var forced = false            // shown on request; overrides the autoShow preference
    private var sticky = false            // set once the bubble shows on its own; cleared on close and reset
    private var dismissedKey: String? = null  // tapped X: gone until the track changes
    private var pending: Runnable? = null
    // tiny LRU of loaded lyrics by song, so re-showing a track you just heard is instant
    private val cache = object : LinkedHashMap<String, LyricsState.Loaded>(CACHE_SIZE, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, LyricsState.Loaded>?) =
            size > CACHE_SIZE
    }

    /**
     * Posting rather than setting the field directly means a later post from show or
     * settingsChanged on the same handler runs after this one and finds context set; repeated
     * calls return early and never register twice.
     */
    fun attach(context: Context) {
        val appContext = context.applicationContext
        // registers with the bus once, on the main thread
        main.post {
            if (LyricsBubble.context != null) return@post
            LyricsBubble.context = appContext
            NowPlayingBus.add(this)
            update(NowPlayingBus.current)
        }
    }

    fun canDrawOverlays(context: Context): Boolean = Settings.canDrawOverlays(context)

    /**
     * Force-shows the bubble regardless of the autoShow preference. [context] may be an Activity
     * or the app context.
     */
    fun show(context: Context) {
        attach(context)
        main.post {
            forced = true
            dismissedKey = null
            // if we're idle or failed for a real song, start the fetch or the pill shows empty.
            if (key != null && (state == LyricsState.Idle || state == LyricsState.Failed)) load(0L)
            render()
            view?.open()
        }
    }

    /** Closes the bubble; returns whether the request was posted. */
    fun hide(): Boolean = main.post { close() }

    /** A setting changed: drop the current view so the next render rebuilds it. */
    fun settingsChanged(context: Context) {
        attach(context)
        main.post {
            // Dropping the view makes render build a fresh BubbleView, which rereads prefs and the
            // theme JSON.
            view?.remove()
            view = null
            // the overlay permission or autoShow may have just been enabled; fetch if the song is still idle.
            if (key != null && state == LyricsState.Idle && wanted()) load(0)
            render()
        }
    }

    /** Wipe everything the bubble owns; returns whether the request was posted. */
    fun reset(): Boolean = main.post {
        held = null
        forced = false
        sticky = false
        dismissedKey = null
        cache.clear()
        // Bumping generation makes a fetch already in flight discard its result instead of
        // overwriting the reset state.
        generation++
        cancel()
        state = LyricsState.Idle
        render()
    }

    override fun onPlayback(playback: Playback?) {
        main.post { update(playback) }
    }

    override fun onStatus(status: String) {}

    override fun onCover(cover: PhoneCover?) {
        if (cover == null) return
        main.post {
            // a cover for the song we're showing that arrived after the words loaded: repaint the art in place.
            if (cover.key == key && state is LyricsState.Loaded) {
                val b = state as LyricsState.Loaded
                // The identity check skips a repaint when the same bitmap arrives twice; the cache
                // entry is replaced as well, so a later revisit shows the new art.
                if (b.artwork !== cover.bitmap) {
                    val updated = b.copy(artwork = cover.bitmap)
                    cache[cover.key] = updated
                    state = updated
                    render()
                }
            }
        }
    }

    /**
     * Only a playing or paused track with a non-blank title gets a key; a stopped track or a blank
     * title yields null, which the rest of the object treats as no song. The NUL separator keeps
     * title and artist apart, and a null artist counts as empty.
     */
    private fun keyOf(p: Playback?): String? =
        p?.takeIf { it.state != PlayState.STOPPED && !it.title.isNullOrBlank() }
            ?.let { "${it.title}\u0000${it.artist.orEmpty()}" }

    private fun update(next: Playback?) {
        val previous = playback
        playback = next
        val nextKey = keyOf(next)
        if (nextKey != key) {
            // playback stopped while the bubble was sticky: remember the song + words for a stationary pill
            held = if (nextKey == null && key != null && sticky && prefs.stayWhenStopped && previous != null)
                previous.copy(state = PlayState.STOPPED) to state else null
            key = nextKey
            // stopping ends the sticky bubble unless it is set to stay when stopped
            if (nextKey == null && !prefs.stayWhenStopped) sticky = false
            failures = 0
            generation++
            cancel()
            // A cache hit restores Loaded at once and skips the fetch; a miss falls back to Idle,
            // which the next check turns into a delayed load.
            state = nextKey?.let(cache::get) ?: LyricsState.Idle
            if (nextKey != null && state is LyricsState.Idle && wanted()) {
                load(FETCH_DELAY_MS)  // debounce skips: only a track you stay on buys a fetch
            }
        }
        render()
    }

    /** Whether a fetch is worth starting: the overlay is allowed and the bubble is forced or auto-shown. */
    private fun wanted(): Boolean {
        val context = context ?: return false
        if (!canDrawOverlays(context)) return false
        if (forced) return true
        return prefs.autoShow
    }

    /**
     * Context, playback, key and generation are captured now, so the background fetch works on the
     * song that was current when it was scheduled. The runnable is kept in pending so cancel can
     * still withdraw it during the delay.
     */
    private fun load(delayMs: Long) {
        val c = context ?: return
        val target = playback ?: return
        val songKey = key ?: return
        val gen = generation
        cancel()
        state = LyricsState.Loading

        val run = Runnable {
            // Once the delay has passed the task can no longer be cancelled; only the generation
            // check stops its result.
            pending = null
            io.execute {
                val resolved = try {
                    val lyrics = LyricsClient.fetch(c, target)
                    // prefer the phone's own cover; only download the lyrics artwork when there is none
                    val art = NowPlayingBus.coverFor(songKey)?.bitmap
                        ?: lyrics.artworkUrl?.let { LyricsClient.artwork(it) }
                    LyricsState.Loaded(lyrics, art)
                } catch (e: Exception) {
                    LyricsState.Failed
                }
                main.post {
                    if (gen != generation) return@post  // the song moved on or the bubble was reset; drop the late arrival
                    // only loaded lyrics are cached; failures are retried instead.
                    if (resolved is LyricsState.Loaded) cache[songKey] = resolved
                    state = resolved
                    // ++failures is evaluated only when resolved is Failed. The retry's load sets
                    // Loading, so state is put back to Failed to keep the error card up during the
                    // wait. Example: the first failure retries after 30000 ms, the second after
                    // 60000 ms, and the third exceeds MAX_RETRIES and stops.
                    if (resolved is LyricsState.Failed && ++failures <= MAX_RETRIES) {
                        load(RETRY_DELAY_MS * failures)
                        state = LyricsState.Failed
                    }
                    render()
                }
            }
        }
        pending = run
        main.postDelayed(run, delayMs)
    }

    /**
     * Removes only the queued delayed task; work already handed to io keeps running.
     */
    private fun cancel() {
        pending?.let(main::removeCallbacks)
        pending = null
    }

    /**
     * Checks run from hard limits to preferences: no context or no overlay permission hides,
     * forced shows, then autoShow gates the rest. A non-forced bubble with a key appears only once
     * words are loaded, unless it is already sticky, and a dismissed key stays hidden until update
     * sees a different key.
     */
    private fun shouldShow(): Boolean {
        val c = context ?: return false
        if (!canDrawOverlays(c)) return false
        if (forced) return true
        if (!prefs.autoShow) return false
        // a sticky bubble stays up after playback stops when the user asked for that
        if (sticky && key == null && prefs.stayWhenStopped) return true
        val k = key
        if (k == null || k == dismissedKey) return false
        if (sticky) return true
        // otherwise show only once there are words to show (synced ones, if the user wants only those)
        return (state as? LyricsState.Loaded)?.lyrics?.let { lyrics ->
            if (prefs.syncedOnly) !lyrics.synced.isNullOrEmpty() else lyrics.hasWords
        } ?: false
    }

    private fun render() {
        val c = context ?: return
        if (!shouldShow()) {
            view?.remove()
            view = null
            return
        }
        // a bubble shown on its own stays up until closed
        if (!forced) sticky = true
        var v = view
        if (v == null) {
            v = BubbleView(c, prefs, BubbleTheme.from(prefs.themeJson),
                { close() },
                { retry() },
                { line, occ, emoji -> react(line, occ, emoji) })
            if (!v.add()) return   // the window could not be added; try again on the next render
            view = v
        }
        // a stopped, held track keeps its last words on screen
        val held = held?.takeIf { key == null }
        v.bind(held?.first ?: playback, held?.second ?: state)
    }

    /** Close tap from the view: hides the bubble and suppresses this track until the next one. */
    private fun close() {
        held = null
        forced = false
        sticky = false
        // shouldShow compares this key with the current one, so the song stays hidden even with
        // autoShow on; a null key dismisses nothing.
        dismissedKey = key
        render()
    }

    /** Emoji tap under one lyric line. Sends the reaction and updates both the cache and the live
     *  state with the returned reactions; a failed send shows a toast. */
    private fun react(line: String, occurrence: Int, emoji: String?) {
        val c = context ?: return
        val lyrics = (state as? LyricsState.Loaded)?.lyrics ?: return
        val songKey = key ?: return
        // The lyrics' track id is captured so a late reply can be matched to the same lyrics.
        val url = lyrics.trackId
        io.execute {
            val map = try {
                LyricsClient.react(c, url, line, occurrence, emoji)
            } catch (e: Exception) {
                null
            }
            main.post {
                val reel = map
                if (reel == null) {
                    Toast.makeText(c, "Couldn't save that reaction", Toast.LENGTH_SHORT).show(); return@post
                }
                // The cache entry is preferred; without one, the live state is used only if its
                // track id still matches the one reacted to, otherwise the reply is dropped.
                val latest = cache[songKey] ?: (state as? LyricsState.Loaded)
                    ?.takeIf { it.lyrics.trackId == url } ?: return@post
                val updated = latest.copy(lyrics = latest.lyrics.copy(moments = reel))
                cache[songKey] = updated
                // The cache is updated even after the user moved to another song, but the screen
                // changes only if that song is still current.
                if (key == songKey) {
                    state = updated
                    render()
                }
            }
        }
    }

    /** The error card's tap: fetch again right away. */
    private fun retry() {
        // Only a failed current song can be retried. load(0) cancels any pending backoff retry and
        // queues an immediate fetch, and render then shows the Loading state.
        if (key != null && state is LyricsState.Failed) {
            load(0)
            render()
        }
    }
}
