/*
 * Tests the updater module against a mock HTTP server and the app's no-backup "updates" folder.
 * Downloads are checked by SHA-256 and file name, only files inside that folder may be opened or
 * installed, and install results come back as events through a broadcast receiver whose pending
 * intent the test looks up and fires itself. Calls the module rejects are caught through
 * rejection(), which returns the error message. The last test covers the version string, the
 * unknown-sources settings screen and removing the download folder.
 */
package tech.teltario.draberen.updater

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.ExpoHost
import java.io.File
import java.security.MessageDigest
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdaterModuleTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Every line the host prints is kept; the tests filter out the events.
     */
    private val printed = mutableListOf<String>()
    private val host = ExpoHost(UpdaterModule(), AppContext(app, activity), { printed += it })
    private val server = MockWebServer()
    /**
     * The only folder the module is expected to download into and install from.
     */
    private val updates = File(app.noBackupFilesDir, "updates")

    @After fun stop() = server.shutdown()

    /**
     * Lower-case hex SHA-256 of the bytes.
     */
    private fun sha(bytes: ByteArray) =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * Expects the call to throw; if it returns instead, the !! fails the test.
     */
    private fun rejection(name: String, vararg args: Any?) =
        runCatching { host.call(name, *args) }.exceptionOrNull()!!.message!!

    @Test
    fun downloadChecksTheApkAndReportsProgress() {
        // 1 200 000 bytes repeating 0..250, large enough for progress events.
        val apk = ByteArray(1_200_000) { (it % 251).toByte() }
        // Answers are served in order: the real bytes first, then a body that fails the checksum.
        server.enqueue(MockResponse().setBody(Buffer().write(apk)))
        server.enqueue(MockResponse().setBody("tampered"))
        val url = server.url("/app.apk").toString()

        // An upper-case checksum is accepted, so the comparison ignores case.
        val path = host.call("download", url, sha(apk).uppercase(), "app-2.apk") as String
        assertEquals(File(updates, "app-2.apk").absolutePath, path)
        assertTrue(File(path).readBytes().contentEquals(apk))
        assertTrue(printed.any { it.startsWith("event onProgress {received=") })

        assertEquals("The download didn't match its checksum", rejection("download", url, sha(apk), "app-3.apk"))
        // After the mismatch the folder is expected empty, with no file left from either download.
        assertEquals(emptyList<String>(), updates.list()!!.toList())
        assertEquals("Bad file name", rejection("download", url, sha(apk), "../app.apk"))
    }

    @Test
    fun openInstallerHandsOutOnlyTheDownloadedApk() {
        val apk = File(updates.apply { mkdirs() }, "app-2.apk").apply { writeText("apk") }
        // Same name as the valid file but outside the updates folder, so it must be refused.
        val outside = File(app.filesDir, "app-2.apk").apply { writeText("apk") }
        assertEquals(
            "The download is missing. Check for updates again.",
            rejection("openInstaller", outside.absolutePath),
        )

        host.call("openInstaller", apk.absolutePath)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The file is offered through the updater's content provider under "updater-install", not
        // as a file path.
        assertEquals("content://tech.teltario.draberen.updater.files/updater-install/app-2.apk", started.data.toString())
        assertEquals("application/vnd.android.package-archive", started.type)
    }

    @Test
    fun installStatusComesBackThroughTheReceiver() {
        val apk = File(updates.apply { mkdirs() }, "app-2.apk").apply { writeText("apk") }
        // Install results are forwarded only while "onInstallStatus" is observed.
        host.startObserving("onInstallStatus")
        host.call("install", apk.absolutePath, true)
        // Exactly one installer session, owned by this app.
        val session = app.packageManager.packageInstaller.mySessions.single()
        assertEquals(app.packageName, session.appPackageName)

        // Robolectric's session succeeds at once; then what the system does when one needs the user, and when one fails.
        val status = PendingIntent.getBroadcast(
            app, session.sessionId,
            Intent(app, InstallResultReceiver::class.java).setPackage(app.packageName),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE,
        )
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // A pending-user-action status must start the system's confirm intent from the activity.
        status.send(app, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(confirm.action, shadowOf(activity).nextStartedActivity.action)
        status.send(app, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE).putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "no space"))
        shadowOf(Looper.getMainLooper()).idle()
        // "installed" comes from Robolectric's session succeeding at once, then one event for each
        // status sent above.
        assertEquals(
            listOf(
                "event onInstallStatus {status=installed, message=null}",
                "event onInstallStatus {status=confirming, message=null}", "event onInstallStatus {status=failed, message=no space}"),
            printed.filter { it.startsWith("event") },
        )

        host.stopObserving("onInstallStatus")
        // Stopping observation removes the listener from UpdaterBus.
        assertEquals(null, UpdaterBus.listener)
        // A file outside the updates folder is rejected before any session is opened.
        assertEquals("No downloaded update", rejection("install", File(app.filesDir, "x.apk").absolutePath, false))
    }

    @Test
    fun settingsVersionAndCleanup() {
        assertEquals("1.0", host.call("currentVersion"))
        assertEquals(false, host.call("canInstall"))
        host.call("openInstallSettings")
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        // The settings screen is opened for this app's own package.
        assertEquals("package:${app.packageName}", settings.dataString)
        File(updates.apply { mkdirs() }, "old.apk").writeText("old")
        assertEquals(true, host.call("clearDownloads"))
        // clearDownloads removes the updates folder itself, not only the files in it.
        assertFalse(updates.exists())
    }
}
