package tech.teltario.draberen.updater

import android.content.Intent
import expo.modules.kotlin.exception.CodedException

/** A failed updater call; its message reaches JS as the rejection. */
class UpdateException(message: String) : CodedException(message)

/** Hands install results from InstallResultReceiver to the module while JS observes them. */
object UpdaterBus {
    interface Listener {
        fun onInstallStatus(status: String, message: String?)

        /** Starts the system's confirmation screen; false when it can't be shown. */
        fun showConfirmation(confirm: Intent): Boolean
    }

    @Volatile
    var listener: Listener? = null
}
