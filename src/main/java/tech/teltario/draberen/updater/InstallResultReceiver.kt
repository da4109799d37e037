package tech.teltario.draberen.updater

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller

/**
 * Receives the PackageInstaller session's commit status and passes it on through UpdaterBus:
 * "installed", "confirming" (the confirmation screen was shown), "needsConfirmation" (it could not
 * be shown, or the install was not interactive), "cancelled" or "failed". The status intent is
 * this app's own and only the installer fires it; one without a status counts as success.
 */
class InstallResultReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
        val status = when (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)) {
            PackageInstaller.STATUS_SUCCESS -> "installed"
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                @Suppress("DEPRECATION")
                val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                val shown = confirm != null && intent.getBooleanExtra(INTERACTIVE, false) &&
                    UpdaterBus.listener?.showConfirmation(confirm) == true
                if (shown) "confirming" else "needsConfirmation"
            }
            PackageInstaller.STATUS_FAILURE_ABORTED -> "cancelled"
            else -> "failed"
        }
        UpdaterBus.listener?.onInstallStatus(status, message)
    }

    companion object {
        /** The extra that UpdaterModule.install puts on the status intent. */
        const val INTERACTIVE = "tech.example.draberen.updater.INTERACTIVE"
    }
}
