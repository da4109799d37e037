/*
 * Runs the push connection inside a foreground service and keeps it alive with a 15-minute
 * periodic WorkManager job. The companion's start launches the service and enqueues that job, and
 * the service's lifecycle maps onto Connection.start and Connection.stop. The companion's stop
 * ends both the service and the job. The job just calls start again, which adds nothing while the
 * service is already up.
 */
package tech.teltario.draberen.push

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

/**
 * Holds the push connection while the app isn't running.
 *
 * Runs as a foreground service whose notification ([Notifier.connection]) says why it's running.
 * A periodic [Watchdog] starts it again if the OS has dropped it.
 */
class ConnectionService : Service() {

    override fun onCreate() {
        super.onCreate()
        // Android 14 and later need an explicit foreground service type; earlier versions pass
        // none.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
        } else {
            0
        }
        // Foregrounding happens here, before onStartCommand may stop the service. A service
        // launched with startForegroundService must call startForeground promptly, or the system
        // fails it.
        ServiceCompat.startForeground(this, 28021, Notifier.connection(this), type)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!PushPrefs(this).canConnect) {
            // Nothing to connect as any more, so don't sit there foregrounded.
            stopSelf()
            return START_NOT_STICKY
        }
        Connection.start(this)
        // START_STICKY asks the system to recreate the service after killing it. The repeated
        // Connection.start calls this brings, like those from the watchdog, are ignored while
        // held.
        return START_STICKY
    }

    override fun onDestroy() {
        Connection.stop()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /** A worker that periodically ensures [ConnectionService] is running. */
    class Watchdog(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result {
            start(applicationContext)
            return Result.success()
        }
    }

    companion object {
        private const val TAG = "DraberenPush"
        private const val WORK_NAME = "draberen-push-watchdog"

        /** Start holding the connection, and schedule the [Watchdog] that keeps it held. */
        fun start(context: Context) {
            // When PushPrefs reports it can't connect, neither the service nor the watchdog is
            // started.
            if (!PushPrefs(context).canConnect) {
                return
            }
            try {
                ContextCompat.startForegroundService(context, Intent(context, ConnectionService::class.java))
            } catch (e: Exception) {
                // From the background on Android 12+ this can be refused.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    e is ForegroundServiceStartNotAllowedException
                ) {
                    Log.w(TAG, "not allowed to start from the background")
                } else {
                    Log.w(TAG, "couldn't start the connection", e)
                }
            }
            // KEEP leaves an existing schedule untouched, so repeated start calls don't push the
            // next check back. The job is enqueued even when the service start was refused, so a
            // later run can try again.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequestBuilder<Watchdog>(15, TimeUnit.MINUTES).build(),
            )
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, ConnectionService::class.java))
            // Cancelling the periodic work keeps the watchdog from starting the service again.
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }
}
