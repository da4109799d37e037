/*
 * Runs the lyrics bubble end to end: the listener service sees a player session, the lyrics come
 * from the API server, and the bubble's view is read back from the shadow WindowManager. The first
 * test is one long flow because LyricsBubble holds a single bubble per process. Each step
 * therefore starts from the state the previous one left: the highlighted line, a reaction, closing
 * and reopening, a failed fetch and its retry, and a mode switch. The second test checks that a
 * lyrics reply which is not JSON surfaces as an IOException.
 */
package tech.teltario.draberen.nowplaying

import android.app.Application
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import api.ApiServer
import java.io.IOException
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import tech.teltario.draberen.initWork
import tech.teltario.draberen.waitFor

/** The bubble as the listener service attaches it (one flow: LyricsBubble is one per process). */
@RunWith(RobolectricTestRunner::class)
class LyricsBubbleTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A server is started for each test instance and closed in stop.
     */
    private val api = ApiServer().start()
    private val sessions = app.getSystemService(MediaSessionManager::class.java)

    @After fun stop() = api.close()

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The bubble is the one BubbleView attached to the window manager. The result is null when
     * none is attached, or when more than one is.
     */
    private fun bubble() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        .views.filterIsInstance<BubbleView>().singleOrNull()

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(view: View?, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun play(title: String, artist: String, positionMs: Long): MediaController {
        // Clearing first leaves only the new session listed, as when a player moves to another
        // track.
        shadowOf(sessions).clearControllers()
        val controller = MediaController(app, MediaSession(app, title).sessionToken)
        shadowOf(controller).setPackageName("org.example.player")
        shadowOf(controller).setMetadata(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
            .putString(MediaMetadata.METADATA_KEY_ARTIST, artist).build())
        shadowOf(controller).setPlaybackState(PlaybackState.Builder()
            .setState(PlaybackState.STATE_PLAYING, positionMs, 1f, SystemClock.elapsedRealtime()).build())
        shadowOf(sessions).addController(controller)
        idle(2_100) // the fetch waits for a track the user stays on
        return controller
    }

    @Test
    fun bubbleFollowsTheSongItsLinesAndReactions() {
        initWork(app)
        // Overlay permission and autoShow are both set, so the first track brings up the bubble
        // without a call to show.
        ShadowSettings.setCanDrawOverlays(true)
        BubblePrefs(app).autoShow = true
        // The API, token and allowed player are saved before the service connects.
        Prefs(app).apply { apiUrl = api.url; deviceToken = "dev-mira"; allowedPackages = setOf("org.example.player") }
        Robolectric.buildService(MediaListenerService::class.java).create().get().onListenerConnected()
        idle()

        play("Paper Lanterns", "The Quiet Hours", 5_000)
        waitFor("lyrics") { bubble() != null }
        val theme = BubbleTheme.from(null)
        assertTrue(texts(bubble()).containsAll(listOf("Paper Lanterns · The Quiet Hours", "Paper lanterns on the river", "Hold on, hold on")))
        // At 5,000 ms into the track, this line carries the accent color as the current line.
        assertEquals(theme.accent, find(bubble(), "Carry every word we never said")!!.currentTextColor)
        // The current line follows the position (and the user's nudge).
        BubblePrefs(app).offsetMs = 4_000
        // With 4,000 ms of offset set, 300 ms of looper time is enough for the highlight to move
        // to the later line.
        idle(300)
        assertEquals(theme.accent, find(bubble(), "Hold on, hold on")!!.currentTextColor)

        // A reaction round-trips through /devices/moments and shows on the chip.
        find(bubble(), "Hold on, hold on")!!.performClick()
        // The reaction travels to the server and back off the main thread, so the chip is polled.
        waitFor("chip") { "❤️ You" in texts(bubble()) }

        // Close hides it until the next track; shown for a song the server doesn't know, it has the failed card.
        find(bubble(), "✕")!!.performClick()
        // Closing detaches the view. A later track the server has no lyrics for does not bring the
        // bubble back, but show does.
        assertNull(bubble())
        play("Unknown Song", "Nobody", 0)
        assertNull(bubble())
        LyricsBubble.show(app)
        waitFor("failed card") { "Couldn't load the lyrics. Tap to retry." in texts(bubble()) }
        find(bubble(), "Couldn't load the lyrics. Tap to retry.")!!.performClick()
        // Tapping the failed card retries at once, so the loading text is already there before any
        // idling.
        assertTrue("Loading lyrics…" in texts(bubble()))

        // A settings change rebuilds it in the new presentation; plain lyrics show as one text.
        play("Harbour Lights", "Nell Ashby", 0)
        waitFor("plain lyrics") { texts(bubble()).any { it.startsWith("Harbour lights are blinking slow\n") } }
        BubblePrefs(app).mode = BubbleMode.BUBBLE
        LyricsBubble.settingsChanged(app)
        idle()
        // After settingsChanged, the bubble in BUBBLE mode shows only the song title.
        assertEquals(listOf("Harbour Lights"), texts(bubble()))
        // The pill opens on the right, inside the screen.
        val x = (bubble()!!.layoutParams as WindowManager.LayoutParams).x
        // The width check also rules out a pill that is not laid out yet, which would pass the
        // bounds check with a width of 0.
        assertTrue("x=$x", x > 0 && x + bubble()!!.width <= app.resources.displayMetrics.widthPixels && bubble()!!.width > 0)
        // Opening the pill saves WINDOW as the mode.
        bubble()!!.open()
        assertEquals(BubbleMode.WINDOW, BubblePrefs(app).mode)
    }

    @Test
    fun aLyricsReplyThatIsNoJsonFailsAsAnIOException() {
        // The reply is a 200 whose body is HTML.
        val server = MockWebServer().apply { enqueue(MockResponse().setBody("<html>Bad gateway</html>")) }
        Prefs(app).apply { apiUrl = server.url("/").toString(); deviceToken = "dev-mira" }
        val playing = Playback("org.example.player", null, PlayState.PLAYING, "Paper Lanterns", "The Quiet Hours", null, null, 0)
        // fetch runs on the test thread here, and the failed parse must reach the caller as an
        // IOException.
        assertThrows(IOException::class.java) { LyricsClient.fetch(app, playing) }
        server.shutdown()
    }
}
