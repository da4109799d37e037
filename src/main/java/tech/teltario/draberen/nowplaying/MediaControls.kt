/*
 * Finds the active media session owned by a package and sends it one transport command. The
 * session list is requested for the MediaListenerService component, and a SecurityException is
 * treated as having no session. send returns false when no matching session is reachable.
 */
package tech.teltario.draberen.nowplaying

import android.content.ComponentName
import android.content.Context
import android.media.session.MediaController
import android.media.session.MediaSessionManager

/**
 * Sends transport commands to the active media session of a given package.
 */
object MediaControls {

    enum class Action { PREVIOUS, PLAY, PAUSE, NEXT }

    fun send(context: Context, packageName: String, action: Action): Boolean {
        val controller = controllerFor(context, packageName) ?: return false
        controller.transportControls.apply {
            when (action) {
                Action.PREVIOUS -> skipToPrevious()
                Action.PLAY -> play()
                Action.PAUSE -> pause()
                Action.NEXT -> skipToNext()
            }
        }
        // True only means the command was dispatched, not that the player acted on it.
        return true
    }

    private fun controllerFor(context: Context, packageName: String): MediaController? {
        return try {
            val manager = context.getSystemService(MediaSessionManager::class.java)
            // If the package owns several active sessions, only the first one listed is used.
            manager.getActiveSessions(ComponentName(context, MediaListenerService::class.java))
                .firstOrNull { it.packageName == packageName }
        } catch (e: SecurityException) {
            // No notification access: there is no session we are allowed to reach.
            null
        }
    }
}
