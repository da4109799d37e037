/*
 * Downloads an update apk over HTTP into a no-backup "updates" directory, checks it against an
 * expected SHA-256, and installs it either through the system installer screen or through a
 * PackageInstaller session. Both install paths refuse any file that isn't directly inside that
 * directory, so callers pass the path that download returned. Install results come back
 * asynchronously: while JS observes onInstallStatus, busListener is registered on UpdaterBus and
 * turns what it receives into events. Download progress goes out as onProgress events.
 */
package tech.teltario.draberen.updater

import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * The in-app updater as one native module: downloads an apk, checks its
 * SHA-256 and hands it to the system installer.
 */
class UpdaterModule : Module() {

    /**
     * Throws ReactContextLost once the React context is gone, so every function that touches it
     * fails instead of running without a context.
     */
    private val context: Context
        get() = appContext.reactContext ?: throw Exceptions.ReactContextLost()

    /**
     * Recomputed on each access; openInstaller and install compare canonical paths against this
     * directory.
     */
    private val updatesDir: File
        get() = File(context.noBackupFilesDir, "updates")

    override fun definition() = ModuleDefinition {
        Name("DraberenUpdater")

        Events("onProgress", "onInstallStatus")

        OnStartObserving("onInstallStatus") {
            UpdaterBus.listener = busListener
        }

        OnStopObserving("onInstallStatus") {
            // The identity check leaves in place a listener that something else registered after
            // ours.
            if (UpdaterBus.listener === busListener) UpdaterBus.listener = null
        }

        /** Drops the cached downloads and partials; returns whether everything was deleted. */
        Function("clearDownloads") {
            updatesDir.deleteRecursively()
        }

        /** Can this app hand installs to the system installer at all? Always true before Android 8. */
        Function("canInstall") {
            // canRequestPackageInstalls only exists from API 26.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                context.packageManager.canRequestPackageInstalls()
        }

        /** Sends the user to the page that allows installs from this app. */
        Function("openInstallSettings") {
            // NEW_TASK is needed because these start from the application context, not from an
            // activity.
            runCatching {
                context.startActivity(
                    Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:${context.packageName}"),
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }.onFailure {
                // Falls back to the general security settings page.
                context.startActivity(
                    Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }
        }

        /** The installed versionName, or "0" when there is none. */
        Function("currentVersion") {
            // versionName may be null, so "0" stands in.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0"
        }

        /** Streams the apk into the updates directory, checks it, and returns the file path. */
        AsyncFunction("download") { url: String, sha256: String, fileName: String ->
            // Only a plain apk name, so the file can't land outside the updates directory.
            if (!fileName.matches(Regex("[A-Za-z0-9._-]+\\.apk"))) {
                // For example "app-1.2.apk" passes, while "../app.apk" fails because a slash is
                // not in the allowed set.
                throw UpdateException("Bad file name")
            }

            val target = File(updatesDir, fileName)
            // Created before listing, otherwise listFiles would return null and nothing would be
            // cleaned.
            updatesDir.mkdirs()

            // Everything else in here goes, older apks and partial downloads alike.
            updatesDir.listFiles()?.filter { it.name != fileName }?.forEach { it.delete() }

            // An earlier complete download is reused if it still matches.
            if (target.exists() && sha256Of(target) == sha256.lowercase()) {
                return@AsyncFunction target.absolutePath
            }

            // The stream goes to the .part file and is renamed only after the hash matches, so the
            // target name only ever holds a verified file. A leftover .part has a different name
            // from fileName, so the next call's cleanup deletes it.
            val partial = File(updatesDir, "$fileName.part")

            // Timeouts are in milliseconds: 15 s to connect and 30 s of silence between reads.
            val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 30_000
            }

            try {
                // Any status other than 200 fails, 206 and other 2xx codes included.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw UpdateException("Download failed (HTTP ${connection.responseCode})")
                }

                // This is -1 when the server sends no length, so "total" can be -1 in progress
                // events.
                val total = connection.contentLengthLong
                var received = 0L
                var lastSent = 0L

                // Hashing while writing avoids reading the file a second time.
                val digest = MessageDigest.getInstance("SHA-256")

                connection.inputStream.use { input ->
                    FileOutputStream(partial).use { output ->
                        val buffer = ByteArray(1 shl 16)
                        // read returns -1 at end of stream. A zero-byte read just loops again.
                        var read = input.read(buffer)
                        while (read >= 0) {
                            output.write(buffer, 0, read)
                            digest.update(buffer, 0, read)
                            received += read

                            // Progress goes out about once per megabyte.
                            if (received - lastSent > 1_000_000L) {
                                // Counts are sent as doubles to fit JS numbers. With 64 KiB reads
                                // the first event fires after 16 chunks, at 1,048,576 bytes.
                                sendEvent(
                                    "onProgress",
                                    mapOf("received" to received.toDouble(), "total" to total.toDouble()),
                                )
                                lastSent = received
                            }
                            read = input.read(buffer)
                        }
                    }
                }

                // Two lowercase hex digits per byte give 64 characters, the same encoding sha256Of
                // uses. The expected value is lowercased so uppercase input still matches.
                val digestHex = digest.digest().joinToString("") { "%02x".format(it) }
                if (digestHex != sha256.lowercase()) {
                    // On an HTTP error or an exception the partial file stays behind until the
                    // next download's cleanup.
                    partial.delete()
                    throw UpdateException("The download didn't match its checksum")
                }

                if (!partial.renameTo(target)) {
                    throw UpdateException("Couldn't save the download")
                }
                target.absolutePath
            } finally {
                // Runs on every exit path, success or failure.
                connection.disconnect()
            }
        }

        /** Opens the downloaded apk in the system's package installer. */
        AsyncFunction("openInstaller") { path: String ->
            val apk = File(path)

            // Only files inside the updates directory are handed out.
            if (!apk.exists() || apk.parentFile?.canonicalPath != updatesDir.canonicalPath) {
                // Canonical paths resolve ".." and symlinks, and only direct children pass, not
                // files in subdirectories.
                throw UpdateException("The download is missing. Check for updates again.")
            }

            // The installer gets a fresh copy from the cache directory.
            val hostedDir = File(context.cacheDir, "updater-install").apply {
                // Wiping the directory first leaves only one hosted apk at a time.
                deleteRecursively()
                mkdirs()
            }
            val hostedCopy = File(hostedDir, apk.name)
            apk.copyTo(hostedCopy, overwrite = true)

            // The authority must match a FileProvider that is set up to serve this cache
            // subdirectory, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.updater.files",
                hostedCopy,
            )

            // The read grant lets the installer open the content URI without file permissions of
            // its own.
            val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Start from the current activity when there is one.
            val activity = appContext.currentActivity
            try {
                if (activity != null) {
                    activity.startActivity(intent)
                } else {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            } catch (e: ActivityNotFoundException) {
                // The missing-installer case is rethrown as an UpdateException with a message for
                // the user.
                throw UpdateException("This phone has no app installer to open it with")
            }
        }

        // Writes the apk into a PackageInstaller session and commits it. The call returns once the
        // commit is handed off, not when installation finishes. The outcome is broadcast to
        // InstallResultReceiver, with the interactive flag carried as an extra.
        AsyncFunction("install") { path: String, interactive: Boolean ->
            val apk = File(path)

            // Only ever install what is inside the updates directory.
            if (!apk.exists() || apk.parentFile?.canonicalPath != updatesDir.canonicalPath) {
                throw UpdateException("No downloaded update")
            }

            val installer = context.packageManager.packageInstaller
            // setAppPackageName ties the session to this app's own package, so it can only update
            // itself.
            val sessionId = installer.createSession(
                PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL).apply {
                    setAppPackageName(context.packageName)
                    setSize(apk.length())
                    // setRequireUserAction exists only from API 31. On older versions the system
                    // decides whether to prompt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Update without a prompt where the system allows it.
                        setRequireUserAction(
                            PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED,
                        )
                    }
                },
            )
            // use closes the session after commit. A failed write closes it without committing.
            val session = installer.openSession(sessionId)

            session.use { active ->
                // One self-contained apk, written as base.apk.
                apk.inputStream().use { input ->
                    active.openWrite("base.apk", 0, apk.length()).use { output ->
                        input.copyTo(output)
                        // Force the bytes to disk before committing.
                        active.fsync(output)
                    }
                }

                // An explicit component plus setPackage keeps the broadcast inside this app.
                val receiver = Intent(context, InstallResultReceiver::class.java)
                    .setPackage(context.packageName)
                    .putExtra("tech.example.draberen.updater.INTERACTIVE", interactive)

                // Android 12 requires an explicit mutability flag. FLAG_MUTABLE lets the system
                // fill status extras into the intent.
                var flags = PendingIntent.FLAG_UPDATE_CURRENT
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flags = flags or PendingIntent.FLAG_MUTABLE
                }

                // Using sessionId as the request code gives each session its own PendingIntent.
                // FLAG_UPDATE_CURRENT refreshes the extras if the same id is reused.
                val status = PendingIntent.getBroadcast(context, sessionId, receiver, flags)
                session.commit(status.intentSender)
            }
        }
    }

    private val busListener = object : UpdaterBus.Listener {
        override fun onInstallStatus(status: String, message: String?) {
            sendEvent(
                "onInstallStatus",
                mapOf("status" to status, "message" to message),
            )
        }

        // Returns whether the confirmation activity started. It is false without a current
        // activity or when startActivity throws.
        override fun showConfirmation(confirm: Intent): Boolean {
            // Without a current activity the confirmation can't be shown from here.
            val activity = appContext.currentActivity ?: return false

            return runCatching { activity.startActivity(confirm) }.isSuccess
        }
    }

    /**
     * Reads in 64 KiB chunks, so large apks are never held in memory.
     */
    private fun sha256Of(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(1 shl 16)
            var read = input.read(buffer)
            while (read >= 0) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
