package tech.teltario.draberen

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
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
import tech.teltario.draberen.updater.UpdaterModule

/**
 * The phone side as the JS app drives it, through the Expo host stand-in (README: run by name, not
 * with the tests). Prints each call, its result and the events.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneHostExample {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val idle = { shadowOf(android.os.Looper.getMainLooper()).idle() }

    @Test
    fun updater() {
        val apk = ByteArray(2_500_000) { it.toByte() }
        val sha = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
        MockWebServer().use { files ->
            files.enqueue(MockResponse().setBody(Buffer().write(apk)))
            val updater = ExpoHost(UpdaterModule(), AppContext(app, activity), idle = idle)
            updater.startObserving("onInstallStatus")
            updater.call("currentVersion")
            val path = updater.call("download", files.url("/draberen-2.apk").toString(), sha, "draberen-2.apk")
            updater.call("install", path, true)
            idle()
            println("installer sessions: " + app.packageManager.packageInstaller.mySessions.map { it.appPackageName })
        }
    }
}
