/*
 * Builds the widget's color palette from an optional JSON string, falling back to fixed Midnight
 * colors. A null or malformed string returns the Midnight theme whole. Otherwise each color key is
 * parsed on its own, so one bad entry only resets that one color.
 */
package tech.teltario.draberen.widget

import android.graphics.Color
import org.json.JSONException
import org.json.JSONObject

/**
 * Widget color palette, read from a JSON palette. The Midnight defaults below are used when no
 * palette is available or a color can't be parsed.
 */
data class WidgetTheme(
    val background: Int,
    val text: Int,
    val muted: Int,
    val accent: Int,
    val accentText: Int,
    val live: Int,
    // whether the widget uses square corners
    val square: Boolean,
    /** Whether the background and accent come from your song's cover. */
    val fromSong: Boolean = false,
) {
    companion object {
        private val MIDNIGHT = WidgetTheme(
            background = Color.parseColor("#34334f"),
            text = Color.parseColor("#f4f3fb"),
            muted = Color.parseColor("#a19fbd"),
            accent = Color.parseColor("#ff4f8b"),
            accentText = Color.WHITE,
            live = Color.parseColor("#3ee0a1"),
            square = false,
        )

        /**
         * Parses the JSON palette; any string that isn't a parseable color (e.g. a missing key)
         * falls back to the Midnight default for that color.
         */
        fun from(json: String?): WidgetTheme {
            val palette = try {
                // This return sits inside the try but exits from() itself, so a null string never
                // reaches JSONObject.
                if (json == null) return MIDNIGHT
                JSONObject(json)
            } catch (_: JSONException) {
                return MIDNIGHT
            }
            // optString gives an empty string for a missing key, which parseColor rejects. A short
            // value such as "#12" throws IllegalArgumentException and also yields the default.
            fun color(key: String, default: Int): Int {
                return try {
                    Color.parseColor(palette.optString(key))
                } catch (_: IllegalArgumentException) {
                    default
                } catch (_: IndexOutOfBoundsException) {
                    // an empty string (missing key) fails on its first character
                    default
                }
            }
            // square is read with optBoolean, so a missing key leaves the corners not square.
            return WidgetTheme(
                background = color("background", MIDNIGHT.background),
                text = color("text", MIDNIGHT.text),
                muted = color("muted", MIDNIGHT.muted),
                accent = color("accent", MIDNIGHT.accent),
                accentText = color("accentText", MIDNIGHT.accentText),
                live = color("live", MIDNIGHT.live),
                square = palette.optBoolean("square", false),
                fromSong = palette.optBoolean("dynamic", false),
            )
        }

        /**
         * The palette, with your song's colours when it asks for them: [dynamicJson] holds the
         * cover's `base` and `accent`. Without usable song colours it stays the plain palette.
         */
        fun from(json: String?, dynamicJson: String?): WidgetTheme {
            val theme = from(json)
            if (!theme.fromSong) return theme
            return try {
                val song = JSONObject(dynamicJson ?: return theme.copy(fromSong = false))
                theme.copy(
                    background = Color.parseColor(song.getString("base")),
                    accent = Color.parseColor(song.getString("accent")),
                )
            } catch (_: Exception) {
                theme.copy(fromSong = false)
            }
        }
    }
}
