package tech.teltario.draberen.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import androidx.core.app.NotificationCompat
import org.json.JSONObject

/** The push side's notifications: the connection's own, and the events it receives. */
object Notifier {
    private const val CONNECTION_CHANNEL = "connection"

    /** The quiet foreground notification that ConnectionService runs under. */
    fun connection(service: Service): Notification {
        service.getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel(CONNECTION_CHANNEL, "Connection", NotificationManager.IMPORTANCE_MIN)
                .apply { description = "Keeps notifications arriving without a push distributor" },
        )
        return NotificationCompat.Builder(service, CONNECTION_CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_draberen)
            .setContentTitle("Connected for notifications")
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setOngoing(true)
            .build()
    }

    /** An event as a notification, on the channel its type picks (as a pushed message is). */
    fun show(context: Context, message: JSONObject) = DraberenPushService.show(context, message)

    fun refreshWidget(context: Context) = DraberenPushService.refreshWidget(context)
}
