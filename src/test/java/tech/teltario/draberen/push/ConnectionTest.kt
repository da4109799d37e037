/*
 * Runs the push connection end to end against a local API server: configuring the reader starts
 * ConnectionService, which opens a socket as the configured device. Another user's report makes
 * the server send an event, which is expected as a notification, a widget refresh and an advanced
 * resume cursor. The test then drops the socket, checks the backoff window and the replay of a
 * missed event, switches tokens while connected and finally uses an unknown token to see the
 * service stop. The steps share one service and one cursor, so their order matters.
 */
package tech.teltario.draberen.push

import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Looper
import androidx.work.impl.background.systemjob.SystemJobService
import androidx.test.core.app.ApplicationProvider
import api.ApiServer
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.ExpoHost
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.teltario.draberen.initWork
import tech.teltario.draberen.nowplaying.NowPlayingReaderModule
import tech.teltario.draberen.nowplaying.Prefs
import tech.teltario.draberen.waitFor

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val api = ApiServer().start()

    @After fun stop() = api.close()

    /**
     * Advances the main looper's virtual clock, which drives the redial backoff timing checked
     * below.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Each posted notification as "channel title", e.g. "listening_quiet Otto is listening".
     */
    private fun titles() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.channelId + " " + it.extras.getString("android.title") }

    /** Otto's phone reports a new track, which the server tells his friends about. */
    private fun ottoPlays(title: String) = (URL("${api.url}/devices/now-playing").openConnection() as HttpURLConnection).run {
        // A POST with a body, so the request is sent when responseCode is read.
        requestMethod = "POST"; doOutput = true
        // The "dev-otto" token makes this a report from another user, whose friends get the event.
        setRequestProperty("Authorization", "Bearer dev-otto")
        outputStream.use { it.write("""{"state":"playing","track":{"title":"$title","artist":"The Quiet Hours"}}""".toByteArray()) }
        responseCode
    }

    @Test
    fun holdsTheSocketShowsEventsRedialsAndStopsWhenRefused() {
        initWork(app)
        val reader = ExpoHost(NowPlayingReaderModule(), AppContext(app))
        // Configuring with an empty player list is still expected to start ConnectionService.
        reader.call("configure", api.url, "dev-mira", listOf<String>())
        val start = shadowOf(app).nextStartedService
        assertEquals(ConnectionService::class.java.name, start.component!!.className)
        // The service is built from the very intent the module started, then given one start
        // command.
        Robolectric.buildService(ConnectionService::class.java, start).create().startCommand(0, 1)
        waitFor("hello") { PushBus.connected }
        // A cursor is stored once the connection is up; later events must move it forward.
        val first = PushPrefs(app).since!!

        assertEquals(200, ottoPlays("Tidal Interlude"))
        waitFor("listening event") { "listening_quiet Otto is listening" in titles() }
        assertTrue(PushPrefs(app).since!! > first)
        // Each incoming event is expected to also broadcast a widget refresh.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "tech.teltario.draberen.widget.REFRESH" })

        // A dropped socket is redialed after the backoff (2 s plus up to 1 s), resuming after `since`.
        api.dropSockets()
        waitFor("drop") { !PushBus.connected }
        // Sent while disconnected, so it can only arrive by replay after the redial.
        api.event("u1", "reaction", "Lena reacted ✨", "to Paper Lanterns", "/me")
        ExpoHost(PushModule(), AppContext(app)).call("unregister")  // the cursor outlives the endpoint
        // 1.9 s is inside the minimum 2 s backoff, so the socket must still be down.
        idle(1_900)
        assertFalse(PushBus.connected)
        // Another 1.2 s makes 3.1 s, past the 3 s upper bound, so the redial must have happened.
        idle(1_200)
        waitFor("redial") { PushBus.connected }
        waitFor("replayed event") { "activity Lena reacted ✨" in titles() }

        // Signed in as Lena while held: the socket redials with her token.
        reader.call("configure", api.url, "dev-lena", listOf<String>())
        idle(100)
        waitFor("Lena's hello") { PushBus.connected }
        api.event("u1", "reaction", "For Mira", "", "/me")
        api.event("u3", "reaction", "For Lena", "", "/me")
        waitFor("Lena's event") { "activity For Lena" in titles() }
        // An event for u1 must not reach a device signed in as u3.
        assertFalse("activity For Mira" in titles())

        // A token the server no longer knows: close 4401, marked unauthorized, the service stops.
        Prefs(app).deviceToken = "dev-gone"
        // Forces a reconnect with the unknown token, which the server refuses.
        Connection.reconnect()
        waitFor("4401") { reader.call("needsReregistration") == true }
        assertEquals(ConnectionService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        reader.call("clear")
        // Clearing the reader also clears the push cursor.
        assertEquals(null, PushPrefs(app).since)
        // The libraries' manifest entries: the connector's wake lock and WorkManager's job service.
        assertTrue("android.permission.WAKE_LOCK" in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        assertEquals("android.permission.BIND_JOB_SERVICE", app.packageManager.getServiceInfo(ComponentName(app, SystemJobService::class.java), 0).permission)
    }
}
