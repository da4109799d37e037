/*
 * Drives the phone-side Expo modules under Robolectric the way the JS app would: each call goes
 * through ExpoHost by name, against an ApiServer or a MockWebServer. Each test first sets up what
 * a device would provide, such as a player's media session, a distributor app, an AndroidKeyStore
 * provider or a test WorkManager, and then calls module functions in the app's order. ExpoHost
 * receives the idle hook, which lets the main looper run between steps. initWork comes first, so
 * that work enqueued later lands in the test WorkManager, where runWork can release it.
 */
package tech.teltario.draberen

import android.app.Activity
import android.app.Application
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import api.ApiServer
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.ExpoHost
import java.security.MessageDigest
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.teltario.draberen.nowplaying.MediaListenerService
import tech.teltario.draberen.nowplaying.NowPlayingReaderModule
import tech.teltario.draberen.push.DraberenPushService
import tech.teltario.draberen.push.PushModule
import tech.teltario.draberen.updater.UpdaterModule

/**
 * The phone side as the JS app drives it, through the Expo host stand-in (README: run by name, not
 * with the tests). Prints each call, its result and the events.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneHostExample {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Advances the main looper by 100 ms, so that posted callbacks and delayed messages due by
     * then run.
     */
    private val idle = { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }

    /** A player app's media session, as the system lists it to the notification listener. */
    private fun play(title: String, artist: String, positionMs: Long): MediaController {
        // Each call makes a fresh session named after the title. Registering its controller with
        // the shadowed MediaSessionManager is what lists it to the listener service.
        val controller = MediaController(app, MediaSession(app, title).sessionToken)
        shadowOf(controller).setPackageName("org.example.player")
        shadowOf(controller).setMetadata(
            MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, artist).build(),
        )
        // The state is PLAYING at positionMs as of now, at speed 1, so the position can be
        // projected forward from the elapsed time.
        shadowOf(controller).setPlaybackState(
            PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, positionMs, 1f, SystemClock.elapsedRealtime()).build(),
        )
        shadowOf(app.getSystemService(MediaSessionManager::class.java)).addController(controller)
        idle()
        return controller
    }

    @Test
    fun nowPlaying() {
        initWork(app)
        ApiServer().start().use { api ->
            val reader = ExpoHost(NowPlayingReaderModule(), AppContext(app, activity), idle = idle)
            reader.startObserving()
            // The player package passed here as allowed is the same one that play gives its
            // controller.
            reader.call("configure", api.url, "dev-mira", listOf("org.example.player"))
            // The service is created directly and told it is connected, in place of the system
            // binding it.
            Robolectric.buildService(MediaListenerService::class.java).create().get().onListenerConnected()
            play("Paper Lanterns", "The Quiet Hours", 42_000)
            // The report is constrained work, so it waits until runWork marks its constraints met.
            runWork(app, "draberen.now_playing.report")
            // The report reaches the server from another thread, so the test idles until the API
            // has recorded a track.
            waitFor("the report") { api.listens["u1"]?.has("track") == true }
            println("API stand-in holds for mira: " + api.listens["u1"])
            reader.call("getCurrent")
            reader.call("getOtherMediaApps", listOf<String>())
            // Numeric arguments are passed as doubles, the way JS numbers arrive.
            reader.call("catchUp", "paper lanterns", 60_000.0, System.currentTimeMillis().toDouble(), 2_000.0)
            reader.call("needsReregistration")
        }
    }

    @Test
    fun push() {
        initWork(app)
        // The push connector keeps its key in AndroidKeyStore, so the in-memory provider must be
        // installed before register runs.
        DeviceKeyStore.install()
        // Adds a package whose receiver declares the distributor actions, so that the distributors
        // call can list it.
        installDistributor(app, "org.example.distributor")
        val push = ExpoHost(PushModule(), AppContext(app, activity), idle = idle)
        push.startObserving()
        push.call("distributors")
        push.call("register", "B" + "A".repeat(86))
        // The token comes from the REGISTER broadcast that the connector sent. The NEW_ENDPOINT
        // broadcast below must carry the same token, and taking the last match picks the broadcast
        // that register just sent.
        val token = shadowOf(app).broadcastIntents.last { it.action == "org.unifiedpush.android.distributor.REGISTER" }.getStringExtra("token")
        // The distributor answers with an endpoint; the connector hands it to the push service.
        val service = Robolectric.buildService(DraberenPushService::class.java).create().get()
        val bind = android.content.Intent("org.unifiedpush.android.connector.PUSH_EVENT").setPackage(app.packageName)
        // Robolectric resolves a bind for the PUSH_EVENT intent to the binder of this already
        // created service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, android.content.ComponentName(app, DraberenPushService::class.java), service.onBind(bind))
        app.sendBroadcast(android.content.Intent("org.unifiedpush.android.connector.NEW_ENDPOINT").setPackage(app.packageName)
            .putExtra("token", token).putExtra("endpoint", "https://push.example/ep1"))
        // The endpoint hand-off finishes asynchronously, so getEndpoint is polled until it returns
        // a value.
        waitFor("endpoint") { push.call("getEndpoint") != null }
        push.call("currentDistributor")
        push.call("unregister")
    }

    @Test
    fun updater() {
        // Each byte of the 2,500,000-byte body is the low byte of its index. The SHA-256 of the
        // body, as lowercase hex, is the checksum that download receives.
        val apk = ByteArray(2_500_000) { it.toByte() }
        val sha = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
        MockWebServer().use { files ->
            files.enqueue(MockResponse().setBody(Buffer().write(apk)))
            val updater = ExpoHost(UpdaterModule(), AppContext(app, activity), idle = idle)
            // Only the updater's install-status event is observed, which is the result that
            // InstallResultReceiver passes on through UpdaterBus.
            updater.startObserving("onInstallStatus")
            updater.call("currentVersion")
            val path = updater.call("download", files.url("/draberen-2.apk").toString(), sha, "draberen-2.apk")
            updater.call("install", path, true)
            idle()
            // Lists the installer sessions that this app owns, which shows whether install opened
            // one.
            println("installer sessions: " + app.packageManager.packageInstaller.mySessions.map { it.appPackageName })
        }
    }
}
