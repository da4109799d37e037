/*
 * Exercises the now-playing reader under Robolectric, with a local API server and a configured
 * listener service shared by most tests. Fake media sessions are registered with the shadow
 * session manager, and their state changes are fired by hand. Tests then check what reaches
 * NowPlayingBus listeners, the module's events and calls, and the reports the work queue posts.
 * The report worker is also run alone against a mock server to map HTTP answers onto work results.
 * Every test relies on setUp having configured the module with the "dev-mira" token and the one
 * allowed player before the service connects.
 */
package tech.teltario.draberen.nowplaying

import android.app.Application
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.SystemClock
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
import api.ApiServer
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.ExpoHost
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaSessionManager
import java.time.Duration
import tech.teltario.draberen.initWork
import tech.teltario.draberen.runWork
import tech.teltario.draberen.waitFor

@RunWith(RobolectricTestRunner::class)
class NowPlayingTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val api = ApiServer().start()
    /**
     * Synchronized so the host can append events from any thread while waitFor polls the list.
     */
    private val events = java.util.Collections.synchronizedList(mutableListOf<String>())
    /**
     * Only printed lines starting with "event" are kept; the trailing lambda given to the host
     * advances the main looper by 100 ms.
     */
    private val host = ExpoHost(NowPlayingReaderModule(), AppContext(app), { if (it.startsWith("event")) events += it }) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
    private val player = "org.example.player"
    private lateinit var service: MediaListenerService

    @Before fun setUp() {
        initWork(app)
        // Reports made with the "dev-mira" token are expected to land under "u1" on the API
        // server, which sent() reads.
        host.call("configure", api.url, "dev-mira", listOf(player))
        service = Robolectric.buildService(MediaListenerService::class.java).create().get()
        // The service is created directly, so the listener-connected callback is invoked by the
        // test itself.
        service.onListenerConnected()
    }

    @After fun tearDown() {
        // Destroying the service stops it following sessions left over from this test.
        service.onDestroy()
        api.close()
    }

    /**
     * The state is stamped with the current elapsed time at playback speed 1, so its position
     * counts as fresh.
     */
    private fun state(state: Int, positionMs: Long) =
        PlaybackState.Builder().setState(state, positionMs, 1f, SystemClock.elapsedRealtime()).build()

    /**
     * Registers a fake session for pkg: fixed artist, 180 s duration and optional album art.
     * Idling the main looper afterwards delivers the session-manager callbacks to the listener
     * before the helper returns.
     */
    private fun session(pkg: String, title: String, state: Int, positionMs: Long = 0, art: Bitmap? = null): MediaController {
        val controller = MediaController(app, MediaSession(app, title).sessionToken)
        shadowOf(controller).setPackageName(pkg)
        shadowOf(controller).setMetadata(
            MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Quiet Hours")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 180_000)
                .apply { if (art != null) putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, art) }.build(),
        )
        // The playback state is set before the controller is added, so the listener sees it on its
        // first read.
        shadowOf(controller).setPlaybackState(state(state, positionMs))
        shadowOf(app.getSystemService(MediaSessionManager::class.java)).addController(controller)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return controller
    }

    /**
     * Sets the state and fires the callback, so a read of the controller and the callback both see
     * the same state.
     */
    private fun change(controller: MediaController, state: PlaybackState) {
        shadowOf(controller).setPlaybackState(state)
        shadowOf(controller).executeOnPlaybackStateChanged(state)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Latest report body for u1 as "state title"; a report without a track object gives "stopped
     * null", and no report at all gives null.
     */
    private fun sent() = api.listens["u1"]?.let { it.getString("state") + " " + it.optJSONObject("track")?.optString("title") }

    @Test
    fun playerSessionIsEmittedAndReported() {
        // Records every playback the bus emits as "wire position", e.g. "playing 10000".
        val seen = mutableListOf<String>()
        NowPlayingBus.add(object : NowPlayingBus.Listener {
            override fun onPlayback(playback: Playback?) { seen += "${playback?.state?.wire} ${playback?.positionMs}" }
            override fun onStatus(status: String) {}
            override fun onCover(cover: PhoneCover?) {}
        })
        val controller = session(player, "Paper Lanterns", PlaybackState.STATE_PLAYING, 10_000)
        // A playing session from a package outside the allowed list, which must never appear in
        // seen or in the report.
        session("org.example.other", "Not shared", PlaybackState.STATE_PLAYING)
        runWork(app, "draberen.now_playing.report")
        waitFor("report") { sent() == "playing Paper Lanterns" }

        change(controller, state(PlaybackState.STATE_PLAYING, 11_000))  // drift: not a change
        change(controller, state(PlaybackState.STATE_PLAYING, 90_000))  // a seek
        change(controller, state(PlaybackState.STATE_PAUSED, 90_000))
        // The destroy callback fires once while the controller is still listed and once after the
        // list is cleared; the expected list below holds a single stopped entry.
        shadowOf(controller).executeOnSessionDestroyed()
        shadowOf(app.getSystemService(MediaSessionManager::class.java)).clearControllers()
        shadowOf(controller).executeOnSessionDestroyed()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The 11 000 ms update, 1 s after 10 000 at normal speed, is expected to be swallowed,
        // while the jump to 90 000 and the pause are emitted.
        assertEquals(listOf("playing 10000", "playing 90000", "paused 90000", "stopped null"), seen)
        runWork(app, "draberen.now_playing.report")
        waitFor("stopped report") { sent() == "stopped null" }
    }

    @Test
    fun reportWorkerMapsTheServersAnswer() {
        val server = MockWebServer()
        // Points the worker at the mock server, so each run below makes one request there.
        Prefs(app).apiUrl = server.url("/").toString()
        // A null response shuts the server down, so the request fails to connect instead of
        // getting an HTTP status.
        fun run(response: MockResponse?): ListenableWorker.Result {
            if (response == null) server.shutdown() else server.enqueue(response)
            val worker = TestListenableWorkerBuilder<ReportWorker>(app)
                .setInputData(workDataOf(ReportWorker.KEY_BODY to "{}")).build()
            return runBlocking { worker.doWork() }
        }
        // Expected mapping: 204 succeeds; 429 and 503 retry; 400 fails; 401 fails and sets the
        // unauthorized flag; a dropped connection retries.
        assertEquals(ListenableWorker.Result.success(), run(MockResponse().setResponseCode(204)))
        assertEquals("/devices/now-playing", server.takeRequest().path)
        assertEquals(ListenableWorker.Result.retry(), run(MockResponse().setResponseCode(429)))
        assertEquals(ListenableWorker.Result.retry(), run(MockResponse().setResponseCode(503)))
        assertEquals(ListenableWorker.Result.failure(), run(MockResponse().setResponseCode(400)))
        assertFalse(Prefs(app).unauthorized)
        assertEquals(ListenableWorker.Result.failure(), run(MockResponse().setResponseCode(401)))
        assertTrue(Prefs(app).unauthorized)
        // Cleared so the network-failure case below starts without the flag set by the 401.
        Prefs(app).unauthorized = false
        assertEquals(ListenableWorker.Result.retry(), run(null))
    }

    @Test
    fun moduleConfiguresForwardsEventsAndClears() {
        // Events reach the events list only while observing.
        host.startObserving()
        val controller = session(player, "Paper Lanterns", PlaybackState.STATE_PLAYING)
        assertEquals("Paper Lanterns", (host.call("getCurrent") as Map<*, *>)["title"])
        // Exactly one event so far: the playback change for the allowed player's new session.
        assertTrue(events.single().startsWith("event onPlaybackChange {playback={app=$player,"))

        // A token the server doesn't know: the report comes back 401.
        host.call("configure", api.url, "dev-unknown", listOf(player))
        assertEquals(false, host.call("needsReregistration"))
        // Resending queues the current track again under the newly configured, unknown token.
        host.call("resend")
        runWork(app, "draberen.now_playing.report")
        waitFor("401") { "event onStatusChange {status=unauthorized}" in events }
        assertEquals(true, host.call("needsReregistration"))
        // Configuring with a different token is expected to clear the re-registration flag.
        host.call("configure", api.url, "dev-otto", listOf(player))
        assertEquals(false, host.call("needsReregistration"))

        host.stopObserving()
        events.clear()
        // Clear is checked to drop the API URL and the current playback and to emit nothing.
        host.call("clear")
        assertEquals(null, Prefs(app).apiUrl)
        assertEquals(null, host.call("getCurrent"))
        assertEquals(emptyList<String>(), events)
        // The listener no longer follows the player that was allowed.
        change(controller, state(PlaybackState.STATE_PAUSED, 0))
        // After clear, a state change on the previously allowed player must not bring a current
        // track back.
        assertEquals(null, host.call("getCurrent"))
    }

    @Test
    fun notificationAccessHelpers() {
        assertEquals(false, host.call("isPermissionGranted"))
        val me = ComponentName(app, MediaListenerService::class.java)
        // Enables the service in the secure setting that lists notification listeners as flattened
        // component names.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", me.flattenToString())
        assertEquals(true, host.call("isPermissionGranted"))
        assertEquals(true, host.call("mayBeRestricted"))
        host.call("openPermissionSettings")
        val intent = shadowOf(app).nextStartedActivity
        // The detail screen for this listener is expected, with its component name passed as the
        // extra.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_DETAIL_SETTINGS, intent.action)
        assertEquals(me.flattenToString(), intent.getStringExtra(Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME))
    }

    @Test
    fun otherMediaAppsAndSharingOne() {
        // Installs a package with a label, so getOtherMediaApps can report a display name for it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "org.example.radio"
            applicationInfo = ApplicationInfo().apply { packageName = "org.example.radio"; nonLocalizedLabel = "Example Radio" }
        })
        session("org.example.radio", "Harbour Lights", PlaybackState.STATE_PLAYING)
        session(player, "Paper Lanterns", PlaybackState.STATE_PAUSED)
        // Only the allowed player's paused session is current, even though the radio session is
        // playing.
        assertEquals(PlayState.PAUSED, NowPlayingBus.current?.state)

        // Sharing a package that is neither installed nor playing still lists it, named by its
        // package name.
        host.call("setAppShared", "org.example.tape", true)
        assertEquals(
            listOf(
                mapOf("app" to "org.example.radio", "name" to "Example Radio", "shared" to false),
                mapOf("app" to "org.example.tape", "name" to "org.example.tape", "shared" to true),
            ),
            (host.call("getOtherMediaApps", listOf(player)) as List<*>).sortedBy { (it as Map<*, *>)["app"] as String },
        )
        // Sharing a player follows its session at once.
        host.call("setAppShared", "org.example.radio", true)
        // Idling lets the listener pick up the newly shared radio's session before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Harbour Lights", NowPlayingBus.current?.title)
    }

    @Test
    fun catchUpPlaysAndSeeks() {
        // The arguments are title, target position, the wall-clock time of the request and a
        // timeout, all sent as doubles.
        fun catchUp(title: String, positionMs: Long, timeoutMs: Long = 1_000) =
            host.call("catchUp", title, positionMs.toDouble(), System.currentTimeMillis().toDouble(), timeoutMs.toDouble())
        val controller = session(player, "Paper Lanterns (Remastered)", PlaybackState.STATE_PAUSED)
        val controls = shadowOf(controller.transportControls)
        // While paused the title is not found, yet a play action is expected to have been sent.
        assertEquals("notFound", catchUp("Paper Lanterns", 60_000))
        assertEquals(PlaybackState.ACTION_PLAY, controls.lastPerformedAction)

        change(controller, state(PlaybackState.STATE_PLAYING, 0))
        // Lower case, punctuation and the "(Remastered)" suffix still match; the seek is expected
        // 350 to 1 000 ms past the requested 60 000.
        assertEquals("synced", catchUp("paper lanterns!", 60_000))
        assertTrue(controls.seekToPositionMs in 60_350..61_000)
        // 178 000 ms into a 180 000 ms track is reported as ended instead of seeking.
        assertEquals("ended", catchUp("Paper Lanterns", 178_000))
        // A zero timeout with an unmatched title gives notFound straight away.
        assertEquals("notFound", catchUp("Another Song", 0, 0))
    }

    @Test
    @Config(shadows = [NoSessionAccess::class])
    fun catchUpWithoutNotificationAccess() {
        // With the session manager throwing SecurityException, catchUp answers "noAccess".
        assertEquals("noAccess", host.call("catchUp", "Paper Lanterns", 0.0, 0.0, 1_000.0))
    }

    @Test
    fun coverGivesTwoColoursAndIsOfferedOnce() {
        host.startObserving()
        // A 100×100 blue image with a 30×30 yellow patch in one corner, which covers 900 of 10 000
        // pixels.
        val art = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.rgb(20, 30, 120))
            for (x in 0 until 30) for (y in 0 until 30) setPixel(x, y, Color.rgb(250, 200, 40))
        }
        session(player, "Paper Lanterns", PlaybackState.STATE_PLAYING, art = art)
        waitFor("cover") { NowPlayingBus.cover != null }
        val cover = host.call("getCover") as Map<*, *>
        // Base is expected from the blue majority; accent is exactly the yellow patch, rgb(250,
        // 200, 40) = #fac828.
        assertEquals("#141e77", cover["base"])
        assertEquals("#fac828", cover["accent"])
        // The cover event is keyed starting with the track title.
        assertNotNull(events.firstOrNull { it.startsWith("event onCoverChange {cover={key=Paper Lanterns") })
        waitFor("upload") { api.covers.isNotEmpty() }
        // Exactly one cover was uploaded, and its body is not empty.
        assertTrue(api.covers.values.single().isNotEmpty())
        // The track's report goes out again with its colours.
        runWork(app, "draberen.now_playing.report")
        // The next report for u1 carries the cover colours.
        waitFor("report with colours") { api.listens["u1"]?.optJSONObject("cover")?.optString("accent") == "#fac828" }
        // A track without artwork has no cover.
        shadowOf(app.getSystemService(MediaSessionManager::class.java)).clearControllers()
        session(player, "Harbour Lights", PlaybackState.STATE_PLAYING)
        // A new track without artwork is expected to give no cover rather than the previous one.
        assertEquals(null, host.call("getCover"))
    }
}

/** A phone where the user withdrew Notification Access. */
@Implements(MediaSessionManager::class)
class NoSessionAccess : ShadowMediaSessionManager() {
    /**
     * Throws SecurityException from getActiveSessions, so any lookup of sessions fails as it does
     * without notification access.
     */
    @Implementation
    override fun getActiveSessions(component: ComponentName?): List<MediaController> = throw SecurityException("no access")
}
