/*
 * Checks the bubble's pure rules and one rendered view. It covers how a theme JSON falls back
 * field by field, how repeated lyric lines get occurrence keys, and how reaction chips are
 * described. It also checks that a dynamic theme takes its colors from the artwork and that the
 * pause control reaches the playing session's transport controls. The view test binds a BubbleView
 * directly, with no window and no listener service.
 */
package tech.teltario.draberen.nowplaying

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BubbleRulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun themeFallsBackFieldByField() {
        // The valid background is kept while the unreadable accent falls back to the default one.
        // Input that isn't JSON at all equals the null default.
        val theme = BubbleTheme.from("""{"background":"#000000","accent":"pink-ish","dynamic":true}""")
        assertEquals(Color.BLACK, theme.background)
        assertEquals(BubbleTheme.from(null).accent, theme.accent)
        assertTrue(theme.dynamic)
        assertEquals(BubbleTheme.from(null), BubbleTheme.from("not json"))
    }

    @Test
    fun momentsAreKeyedByOccurrenceAndDescribed() {
        // Lines are compared after trimming and collapsing spaces, so the third line counts as the
        // second occurrence of "Hold on" and gets index 1.
        assertEquals(listOf(0, 0, 1), lineOccurrences(listOf("Hold on", "Stay", " Hold   on ")))
        // A key is the occurrence index, a NUL character, then the normalized text.
        assertEquals("1\u0000Hold on", momentKey(" Hold   on ", 1))
        val otto = MomentReaction("Otto", "🔥", false)
        val me = MomentReaction("Mira", "❤️", true)
        // A lone reaction of the viewer's own reads as You. Two reactions name both. Three name
        // the first and count the rest as others. Each emoji appears once, in first-seen order, so
        // the repeated 🔥 is not shown twice.
        assertEquals("❤️ You", describeMoment(listOf(me)))
        assertEquals("🔥❤️ Otto and You", describeMoment(listOf(otto, me)))
        assertEquals("🔥❤️ Otto and 2 others", describeMoment(listOf(otto, me, otto)))
    }

    @Test
    fun dynamicThemeComesFromTheArtworkAndControlsReachThePlayer() {
        val controller = MediaController(app, MediaSession(app, "player").sessionToken)
        shadowOf(controller).setPackageName("org.example.player")
        shadowOf(app.getSystemService(MediaSessionManager::class.java)).addController(controller)
        // The 40x40 artwork is a single flat color.
        val art = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 40, 60)) }
        val lyrics = BubbleLyrics("t2", "Harbour Lights", "Nell Ashby", null, null, "Words", false, null)
        val playing = Playback("org.example.player", null, PlayState.PLAYING, "Harbour Lights", "Nell Ashby", null, null, 0)
        val fixed = BubbleTheme.from("""{"dynamic":true}""")
        // The callbacks do nothing here; binding needs only the prefs and the fixed theme.
        val view = BubbleView(app, BubblePrefs(app), fixed, {}, {}, { _, _, _ -> })
        view.bind(playing, LyricsState.Loaded(lyrics, art))

        // Applies the same artwork and base theme the view received, so the lyric line's color
        // must equal this theme's text color.
        val dynamic = DynamicColors.themeFor(art, fixed)!!
        assertEquals(dynamic.text, find(view, "Words")!!.currentTextColor)
        // The pause button is found by its glyph, and clicking it must send ACTION_PAUSE to the
        // controller that the test registered.
        find(view, "⏸")!!.performClick()
        assertEquals(PlaybackState.ACTION_PAUSE, shadowOf(controller.transportControls).lastPerformedAction)
    }

    /**
     * Searches depth first for the first TextView whose text equals the given text exactly.
     */
    private fun find(view: View?, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
