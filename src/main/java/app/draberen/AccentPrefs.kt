package app.draberen

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.ui.graphics.toArgb

/**
 * The account's accent: [primary] and [secondary] theme the app, [color] with [onColor] (white
 * or near-black, whichever reads better on it) colour the tile's button.
 */
data class Accent(
    @JvmField val primary: Int,
    @JvmField val secondary: Int,
    @JvmField val color: Int = primary,
    @JvmField val onColor: Int = readableOn(primary),
) {
    companion object {
        private fun readableOn(color: Int): Int {
            val luminance = (0.299 * (color shr 16 and 0xFF) + 0.587 * (color shr 8 and 0xFF) + 0.114 * (color and 0xFF)) / 255
            return if (luminance > 0.6) 0xFF111111.toInt() else 0xFFFFFFFF.toInt()
        }
    }
}

/** The watch's stored sign-in (token, userId) and the account's accent colours. */
class AccentPrefs(context: Context) {
    @JvmField val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("draberen.watch", Context.MODE_PRIVATE)

    /** The stored accent, or the app's own colours before any account was fetched. */
    fun loadAccent() = Accent(
        prefs.getInt("accentPrimary", accentColor.toArgb()),
        prefs.getInt("accentSecondary", secondaryColor.toArgb()),
    )

    fun saveAccent(accent: Accent) {
        prefs.edit().putInt("accentPrimary", accent.primary).putInt("accentSecondary", accent.secondary).apply()
    }
}
