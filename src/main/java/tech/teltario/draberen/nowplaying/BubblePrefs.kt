/*
 * Keeps every lyrics-bubble setting in one private SharedPreferences file. Each getter reads its
 * key on every call with a built-in default, and each setter writes with apply(), which saves
 * asynchronously and returns nothing. Nothing is cached, so separate instances and later reads see
 * the latest write. Bounded integers are coerced on both write and read, so stored values outside
 * the range never reach callers. Stored enum names are matched against BubbleMode entries, and
 * mode falls back to the older expanded flag when no mode was ever saved.
 */
package tech.teltario.draberen.nowplaying

import android.content.Context
import android.content.SharedPreferences

/**
 * Persisted lyrics-bubble settings. Plain SharedPreferences — integer/boolean knobs, coordinates,
 * and a theme string.
 */
class BubblePrefs(context: Context) {

    /**
     * Using applicationContext means the instance keeps no reference to the passed-in context, and
     * the fixed file name makes every instance share the same store.
     */
    private val prefs = context.applicationContext.getSharedPreferences(
        "draberen.lyrics_bubble",
        Context.MODE_PRIVATE,
    )

    /** Show automatically instead of on demand. */
    var autoShow: Boolean
        get() = prefs.getBoolean("auto_show", false)
        set(v) = prefs.edit().putBoolean("auto_show", v).apply()

    /** Only surface time-synced lyrics. */
    var syncedOnly: Boolean
        get() = prefs.getBoolean("synced_only", false)
        set(v) = prefs.edit().putBoolean("synced_only", v).apply()

    /** Current presentation; falls back to the legacy single `expanded` flag for old installs. */
    var mode: BubbleMode
        get() = prefs.getString("mode", null)
            ?.let { s -> BubbleMode.entries.firstOrNull { it.name == s } }
            ?: if (prefs.getBoolean("expanded", true)) BubbleMode.WINDOW else BubbleMode.BUBBLE
        set(v) = prefs.edit().putString("mode", v.name).apply()

    /** Mode used when opening: [BubbleMode.WINDOW] (default) or [BubbleMode.FULL]; any other
     *  stored value falls back to [BubbleMode.WINDOW]. */
    var openMode: BubbleMode
        get() {
            // firstOrNull turns an unknown stored name into null instead of throwing, as
            // BubbleMode.valueOf would.
            val stored = prefs.getString("open_mode", null)
                ?.let { s -> BubbleMode.entries.firstOrNull { it.name == s } }
            // Only WINDOW or FULL pass; a stored BOX or BUBBLE, a missing key or an unknown name
            // all yield WINDOW. The setter stores any mode, so writing BOX reads back as WINDOW.
            return if (stored == BubbleMode.WINDOW || stored == BubbleMode.FULL) stored else BubbleMode.WINDOW
        }
        set(v) = prefs.edit().putString("open_mode", v.name).apply()

    /** Whether the bubble sits on the right side; default true. */
    var onRight: Boolean
        get() = prefs.getBoolean("on_right", true)
        set(v) = prefs.edit().putBoolean("on_right", v).apply()

    /** Vertical anchor in px; -1 = default. */
    var anchorY: Int
        get() = prefs.getInt("anchor_y", -1)
        set(v) = prefs.edit().putInt("anchor_y", v).apply()

    /** Sync nudge in ms, clamped to ±[MAX_OFFSET_MS]. */
    var offsetMs: Int
        get() = prefs.getInt("offset_ms", 0)
        set(v) = prefs.edit().putInt("offset_ms", v.coerceIn(-MAX_OFFSET_MS, MAX_OFFSET_MS)).apply()

    /** Box mode geometry in px (x, y, w, h); -1s = default. */
    var box: IntArray
        get() = intArrayOf(
            prefs.getInt("box_x", -1), prefs.getInt("box_y", -1),
            prefs.getInt("box_w", -1), prefs.getInt("box_h", -1),
        )
        set(v) = prefs.edit()
            .putInt("box_x", v[0]).putInt("box_y", v[1])
            .putInt("box_w", v[2]).putInt("box_h", v[3]).apply()

    /** Bubble element scale: 0 S · 1 M · 2 L. */
    var bubbleSize: Int
        get() = prefs.getInt("bubble_size", 1).coerceIn(0, 2)
        set(v) = prefs.edit().putInt("bubble_size", v.coerceIn(0, 2)).apply()

    /** Lyric text size: 0 S · 1 M · 2 L · 3 XL. */
    var textSize: Int
        get() = prefs.getInt("text_size", 1).coerceIn(0, 3)
        set(v) = prefs.edit().putInt("text_size", v.coerceIn(0, 3)).apply()

    /** Bubble opacity level, 0..2. */
    var opacity: Int
        get() = prefs.getInt("opacity", 0).coerceIn(0, 2)
        set(v) = prefs.edit().putInt("opacity", v.coerceIn(0, 2)).apply()

    /** Centered lyric lines instead of left-aligned. */
    var centered: Boolean
        get() = prefs.getBoolean("centered", false)
        set(v) = prefs.edit().putBoolean("centered", v).apply()

    /** Show album art. */
    var showArt: Boolean
        get() = prefs.getBoolean("show_art", true)
        set(v) = prefs.edit().putBoolean("show_art", v).apply()

    /** Fade the bubble when idle. */
    var fadeIdle: Boolean
        get() = prefs.getBoolean("fade_idle", false)
        set(v) = prefs.edit().putBoolean("fade_idle", v).apply()

    /** Keep the screen awake while the window is showing. Off by default. */
    var keepScreenOn: Boolean
        get() = prefs.getBoolean("keep_screen_on", false)
        set(v) = prefs.edit().putBoolean("keep_screen_on", v).apply()

    /** When playback stops, leave the window up instead of dismissing. Default on. */
    var stayWhenStopped: Boolean
        get() = prefs.getBoolean("stay_when_stopped", true)
        set(v) = prefs.edit().putBoolean("stay_when_stopped", v).apply()

    /** Show moment reactions. */
    var showMoments: Boolean
        get() = prefs.getBoolean("show_moments", true)
        set(v) = prefs.edit().putBoolean("show_moments", v).apply()

    /** Playback controls on the bubble. */
    var controls: Boolean
        get() = prefs.getBoolean("controls", true)
        set(v) = prefs.edit().putBoolean("controls", v).apply()

    /** Haptic feedback on gestures. */
    var haptics: Boolean
        get() = prefs.getBoolean("haptics", true)
        set(v) = prefs.edit().putBoolean("haptics", v).apply()

    /** Wipe the user's placement so everything falls back to its default. */
    fun resetPosition() {
        // Removing the keys instead of writing values lets each getter return its default: onRight
        // true, anchorY -1 and all four box values -1. Mode, sizes and the other settings are left
        // as they are.
        prefs.edit()
            .remove("on_right").remove("anchor_y")
            .remove("box_x").remove("box_y").remove("box_w").remove("box_h")
            .apply()
    }

    /** Serialized theme JSON (see BubbleTheme). */
    var themeJson: String?
        get() = prefs.getString("theme", null)
        set(v) = prefs.edit().putString("theme", v).apply()

    companion object {
        // Bound for offsetMs, applied only in its setter: writing 6000 stores 5000, and writing
        // -7000 stores -5000.
        const val MAX_OFFSET_MS = 5000
        // Step size for offset nudges; 5000 / 250 gives 20 steps on each side of zero.
        const val OFFSET_STEP_MS = 250
    }
}
