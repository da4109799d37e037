/*
 * Turns a stored theme JSON string into a BubbleTheme of colour ints, falling back to a built-in
 * dark palette. from() handles the whole payload and returns the full default when it is null or
 * not a JSON object, while color() falls back one field at a time.
 */
package tech.teltario.draberen.nowplaying

import android.graphics.Color
import org.json.JSONException
import org.json.JSONObject

/**
 * Bubble colour scheme, parsed from a JSON string with colour-string fields. Missing or invalid
 * fields fall back to the default palette.
 */
data class BubbleTheme(
    val background: Int,
    val text: Int,
    val muted: Int,
    val accent: Int,
    val accentText: Int,
    val square: Boolean,
    val dynamic: Boolean = false,
) {
    companion object {
        /** Default dark palette, used for absent/corrupt payloads. */
        private val midnight = BubbleTheme(
            background = Color.parseColor("#34334f"), text = Color.parseColor("#f4f3fb"),
            muted = Color.parseColor("#a19fbd"), accent = Color.parseColor("#ff4f8b"),
            accentText = Color.WHITE, square = false,
        )

        fun from(json: String?): BubbleTheme {
            if (json == null) return midnight
            return try {
                // Throws JSONException for text that is not a JSON object, and the catch below
                // then returns the whole default palette.
                val obj = JSONObject(json)
                // Each colour falls back on its own, so one bad accent keeps the other parsed
                // colours; square and dynamic default to false.
                BubbleTheme(
                    background = color(obj, "background", midnight.background),
                    text = color(obj, "text", midnight.text),
                    muted = color(obj, "muted", midnight.muted),
                    accent = color(obj, "accent", midnight.accent),
                    accentText = color(obj, "accentText", midnight.accentText),
                    square = obj.optBoolean("square", false),
                    dynamic = obj.optBoolean("dynamic", false),
                )
            } catch (_: JSONException) {
                midnight
            }
        }

        // A missing key yields "", which Color.parseColor rejects with an index exception.
        private fun color(obj: JSONObject, name: String, fallback: Int): Int = try {
            // parseColor accepts #RRGGBB, #AARRGGBB or a known colour name, and anything else
            // throws IllegalArgumentException.
            Color.parseColor(obj.optString(name))
        } catch (_: IllegalArgumentException) {
            fallback
        } catch (_: StringIndexOutOfBoundsException) {
            fallback
        }
    }
}
