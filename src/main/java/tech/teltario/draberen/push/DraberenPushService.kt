/*
 * Receives UnifiedPush callbacks and turns them into local state and system notifications.
 * Endpoint changes go to PushPrefs for storage and are then emitted on PushBus, with a null value
 * for each loss of registration. Each message body is parsed as JSON. A "listening" message first
 * triggers a widget refresh broadcast and is then posted as a notification. The companion's show()
 * creates the three notification channels on every call, picks one from the message's type and
 * quiet flag, and posts a notification keyed by the message id.
 */
package tech.teltario.draberen.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import org.json.JSONObject
import org.unifiedpush.android.connector.FailedReason
import org.unifiedpush.android.connector.PushService
import org.unifiedpush.android.connector.data.PushEndpoint
import org.unifiedpush.android.connector.data.PushMessage

/**
 * The UnifiedPush receiver. A new endpoint is only persisted and handed to PushBus; incoming
 * messages are shown as system notifications.
 */
class DraberenPushService : PushService() {

    override fun onNewEndpoint(endpoint: PushEndpoint, instance: String) {
        // Without a key set the callback returns before storing anything, so whatever endpoint was
        // saved earlier stays in PushPrefs and nothing is emitted.
        val pub = endpoint.pubKeySet ?: run {
            Log.w(TAG, "endpoint without keys; can't receive encrypted pushes")
            return
        }
        val ep = Endpoint(endpoint.url, pub.pubKey, pub.auth)
        // The endpoint is saved before it is emitted, so a PushBus listener that reads PushPrefs
        // sees the new value.
        PushPrefs(this).endpoint = ep
        PushBus.emit(ep)
    }

    override fun onMessage(message: PushMessage, instance: String) {
        try {
            // Any failure here or below, such as non-UTF-8 bytes, invalid JSON or an error while
            // posting, is caught and logged at the catch, and the push is dropped without a
            // notification.
            val data = JSONObject(String(message.content, Charsets.UTF_8))
            // Keep the home-screen widget in step with what friends are playing.
            if (data.optString("type") == TYPE_LISTENING) {
                // The refresh runs before show(), so the widget is refreshed even when the
                // notification later fails or notifications are disabled.
                refreshWidget(this)
            }
            show(this, data)
        } catch (e: Exception) {
            Log.w(TAG, "couldn't show push", e)
        }
    }

    override fun onRegistrationFailed(reason: FailedReason, instance: String) {
        Log.w(TAG, "registration failed: $reason")
        // Drop the stored endpoint right away.
        forget()
    }

    override fun onUnregistered(instance: String) {
        forget()
    }

    /**
     * Shared by registration failure and unregistration: it clears the stored endpoint and then
     * emits null, mirroring the order used in onNewEndpoint.
     */
    private fun forget() {
        PushPrefs(this).endpoint = null
        PushBus.emit(null)
    }

    companion object {
        private const val TAG = "DraberenPush"
        private const val CHANNEL = "activity"
        private const val LISTENING_CHANNEL = "listening"
        private const val LISTENING_QUIET_CHANNEL = "listening_quiet"

        /** The push type of a "friend is listening" ping. */
        private const val TYPE_LISTENING = "listening"

        /** How long a listening notification stays before it times out on its own. */
        private const val LISTENING_TIMEOUT_MS = 30L * 60L * 1000L

        private const val ACTION_WIDGET_REFRESH = "tech.teltario.draberen.widget.REFRESH"

        fun refreshWidget(context: Context) {
            // setClassName makes this an explicit broadcast to that one receiver class inside this
            // app's package.
            context.sendBroadcast(
                Intent(ACTION_WIDGET_REFRESH).setClassName(
                    context.packageName,
                    "tech.teltario.draberen.widget.FriendsWidgetProvider",
                ),
            )
        }

        private fun createChannels(context: Context) {
            // NotificationChannel exists only from API 26, and older versions use the builder
            // priority instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val channel = NotificationChannel(
                CHANNEL,
                "Activity",
                NotificationManager.IMPORTANCE_DEFAULT,
            ).apply { description = "Reactions, new followers and songs sent to you" }
            val listeningChannel = NotificationChannel(
                LISTENING_CHANNEL,
                "Friends listening",
                NotificationManager.IMPORTANCE_DEFAULT,
            ).apply { description = "When a friend you've set to Alert starts playing" }
            // The quiet tier is a separate channel id, since an app can't change a channel's
            // importance once it exists.
            val listeningQuietChannel = NotificationChannel(
                LISTENING_QUIET_CHANNEL,
                "Friends listening (quiet)",
                NotificationManager.IMPORTANCE_MIN,
            ).apply { description = "What friends are playing, minimized" }
            // Re-creating a channel that already exists leaves its importance unchanged, so
            // calling this on every show() is harmless.
            context.getSystemService(NotificationManager::class.java).createNotificationChannels(
                listOf(channel, listeningChannel, listeningQuietChannel),
            )
        }

        /** Post one delivered push as a system notification, tapping through to its deep link. */
        fun show(context: Context, data: JSONObject) {
            val manager = NotificationManagerCompat.from(context)
            if (!manager.areNotificationsEnabled()) return  // the user hasn't allowed them
            // Channels must exist before posting, because from O onward a notification sent to an
            // unknown channel id is not shown.
            createChannels(context)

            val type = data.optString("type")
            // Listening pings get their own channels, separate from the activity one; a ping
            // counts as quiet unless it says otherwise and then posts to the minimal-importance
            // channel.
            val isListening = type == TYPE_LISTENING
            val channel = if (!isListening) {
                CHANNEL
            } else if (data.optBoolean("quiet", true)) {
                LISTENING_QUIET_CHANNEL
            } else {
                LISTENING_CHANNEL
            }
            // A stable id per event so a redelivered push replaces the same notification rather
            // than stacking a duplicate; fall back to a timestamp.
            val id = data.optString("id", System.currentTimeMillis().toString())
            val deep = data.optString("path", "/")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("draberen:/$deep"))
                .setPackage(context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // id.hashCode() serves as both the request code and the notification id, so a
            // redelivered id reuses the same PendingIntent slot. FLAG_UPDATE_CURRENT swaps in the
            // new intent. FLAG_IMMUTABLE is required from API 31.
            val pending = PendingIntent.getActivity(
                context,
                id.hashCode(),
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            // Brand the push with the app's purple accent and the status-bar mark.
            val builder = NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.ic_stat_draberen)
                .setColor(0xFF7C4DFF.toInt())
                .setContentTitle(data.optString("title"))
                .setContentText(data.optString("body"))
                .setStyle(NotificationCompat.BigTextStyle().bigText(data.optString("body")))
                .setContentIntent(pending)
                .setAutoCancel(true)
            // These settings apply only to listening pings. Activity pushes keep the builder
            // defaults and stay until they are tapped or dismissed.
            if (isListening) {
                // A listening ping is social information, alerts only once when updated, and
                // times out on its own.
                builder
                    .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                    .setOnlyAlertOnce(true)
                    .setTimeoutAfter(LISTENING_TIMEOUT_MS)
                    .setPriority(
                        // Priority only matters before O (channel importance governs from O up);
                        // keep it matched to the channel the ping used.
                        if (channel == LISTENING_QUIET_CHANNEL) {
                            NotificationCompat.PRIORITY_MIN
                        } else {
                            NotificationCompat.PRIORITY_DEFAULT
                        },
                    )
            }
            try {
                // Posting with an id already shown replaces that notification. The catch covers a
                // notification permission revoked between the enabled check and this call.
                manager.notify(id.hashCode(), builder.build())
            } catch (e: SecurityException) {
                Log.w(TAG, "notification permission missing", e)
            }
        }
    }
}
