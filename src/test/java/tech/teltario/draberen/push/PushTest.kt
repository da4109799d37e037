/*
 * Drives the push module and the app's push service with a fake UnifiedPush distributor.
 * Registration is traced as broadcasts: the module's REGISTER to the distributor, then the
 * distributor's NEW_ENDPOINT back to the app, which the connector passes to DraberenPushService
 * through a bind the shadow application is told to resolve. The endpoint then shows up in the
 * module's calls and as an event. A second test feeds raw message bodies straight into the service
 * and checks the notifications, their channels and tap targets, and the widget refreshes.
 */
package tech.teltario.draberen.push

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.ExpoHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.unifiedpush.android.connector.data.PublicKeySet
import org.unifiedpush.android.connector.data.PushEndpoint
import org.unifiedpush.android.connector.data.PushMessage
import tech.teltario.draberen.DeviceKeyStore
import tech.teltario.draberen.initWork
import tech.teltario.draberen.installDistributor
import tech.teltario.draberen.waitFor
import android.content.Intent

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A started activity is handed to the module's context together with the application.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()
    /**
     * Each host call is followed by idling the main looper, so broadcasts and callbacks settle
     * first.
     */
    private val host = ExpoHost(PushModule(), AppContext(app, activity), { if (it.startsWith("event")) events += it }) {
        shadowOf(Looper.getMainLooper()).idle()
    }
    private val distributor = "org.example.distributor"

    /**
     * Broadcasts to the distributor package whose action is the UnifiedPush distributor action
     * named, e.g. "REGISTER".
     */
    private fun sentToDistributor(action: String) = shadowOf(app).broadcastIntents
        .filter { it.action == "org.unifiedpush.android.distributor.$action" && it.`package` == distributor }

    private fun posted() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun registersWithTheDistributorAndTakesItsEndpoint() {
        initWork(app)
        // The device key store is installed before registering.
        DeviceKeyStore.install()
        installDistributor(app, distributor)
        assertEquals(listOf(distributor), host.call("distributors"))
        host.startObserving()
        // The call is expected to return true and send exactly one REGISTER broadcast to the
        // distributor.
        assertEquals(true, host.call("register", "B" + "A".repeat(86)))
        // The registration token ties the distributor's answer back to this registration.
        val token = sentToDistributor("REGISTER").single().getStringExtra("token")

        // The distributor answers with the endpoint; the connector hands it to the app's push service.
        val service = Robolectric.buildService(DraberenPushService::class.java).create().get()
        val bind = Intent("org.unifiedpush.android.connector.PUSH_EVENT").setPackage(app.packageName)
        // Resolves the connector's bind for PUSH_EVENT to this service instance, so the endpoint
        // reaches it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, DraberenPushService::class.java), service.onBind(bind))
        app.sendBroadcast(Intent("org.unifiedpush.android.connector.NEW_ENDPOINT").setPackage(app.packageName)
            .putExtra("token", token).putExtra("endpoint", "https://push.example/ep1"))
        waitFor("endpoint") { events.isNotEmpty() }
        assertEquals(distributor, host.call("currentDistributor"))
        val endpoint = host.call("getEndpoint") as Map<*, *>
        assertEquals("https://push.example/ep1", endpoint["url"])
        // Exactly one event, and it carries the same map that getEndpoint returns.
        assertEquals(listOf("event onEndpoint {endpoint=$endpoint}"), events)

        host.call("unregister")
        assertEquals(null, host.call("getEndpoint"))
        // Unregistering clears the endpoint and sends one UNREGISTER broadcast.
        assertEquals(1, sentToDistributor("UNREGISTER").size)
    }

    @Test
    fun pushedMessagesBecomeNotificationsOnTheirChannel() {
        val service = Robolectric.buildService(DraberenPushService::class.java).create().get()
        // Each body is handed to the service as a message marked as decrypted, for the instance
        // "default".
        fun push(json: String) = service.onMessage(PushMessage(json.toByteArray(), true), "default")
        push("""{"id":"r1","type":"reaction","title":"Otto reacted 🔥","body":"to Paper Lanterns","path":"/me"}""")
        // A listening message without "quiet" goes to the quiet channel; "quiet": false below goes
        // to the regular one.
        push("""{"id":"l1","type":"listening","title":"Lena is listening","body":"Harbour Lights"}""")
        push("""{"id":"l2","type":"listening","quiet":false,"title":"Otto is listening","body":"Paper Lanterns"}""")
        // A body that is not JSON is expected to post nothing, so only three notifications are
        // listed.
        push("not json")
        assertEquals(
            listOf("activity Otto reacted 🔥", "listening_quiet Lena is listening", "listening Otto is listening"),
            posted().map { it.channelId + " " + it.extras.getString("android.title") },
        )
        assertEquals("draberen://me", shadowOf(posted()[0].contentIntent).savedIntent.dataString)
        val refreshes = shadowOf(app).broadcastIntents.filter { it.action == "tech.teltario.draberen.widget.REFRESH" }
        // Two refreshes for the four messages, each aimed explicitly at the widget provider class.
        assertEquals(listOf("tech.teltario.draberen.widget.FriendsWidgetProvider", "tech.teltario.draberen.widget.FriendsWidgetProvider"), refreshes.map { it.component!!.className })
    }
}
