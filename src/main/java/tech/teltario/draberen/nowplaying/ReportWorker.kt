/*
 * A WorkManager job that sends one JSON report, stored as a string under KEY_BODY, to the
 * configured API with the device token as a Bearer credential. It maps the HTTP outcome to a
 * WorkManager result. Missing setup or a missing body ends in success, so the job is not retried.
 * A 2xx response succeeds and refreshes the widget, while 401 marks the token unauthorized, emits
 * a status and fails. 429, 5xx and I/O errors retry under backoff, and any other code fails. The
 * blocking HttpURLConnection call runs on Dispatchers.IO.
 */
package tech.teltario.draberen.nowplaying

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * POSTs one now-playing report to `POST /devices/now-playing`
 * (Bearer = the stored device token).
 */
internal class ReportWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val prefs = Prefs(applicationContext)
        val apiUrl = prefs.apiUrl
        val token = prefs.deviceToken
        // No credentials → nothing to deliver; succeed quietly.
        if (!prefs.isConfigured || apiUrl == null || token == null) {
            return@withContext Result.success()
        }
        // A job queued without a body has nothing to send, and returning success keeps it from
        // being retried.
        val body = inputData.getString(KEY_BODY) ?: return@withContext Result.success()

        // Trailing slashes are trimmed so a base URL ending in "/" does not produce a double slash
        // before the path.
        val url = URL("${apiUrl.trimEnd('/')}/devices/now-playing")
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            // A connect or read timeout surfaces as an IOException and becomes a retry.
            connectTimeout = 10_000
            readTimeout = 10_000
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Authorization", "Bearer $token")
            // The bearer token rides the request — never follow a
            // redirect and resend it to another host.
            instanceFollowRedirects = false
        }
        try {
            // Writing the body sends the request, and reading responseCode afterward blocks until
            // the reply arrives.
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            when (val code = conn.responseCode) {
                in 200..299 -> {
                    // Nudge the phone widget only after a confirmed success.
                    refreshWidget()
                    Result.success()
                }
                // Token revoked: stop delivery and tell the app.
                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    // The flag is stored through Prefs, and Result.failure keeps WorkManager from
                    // retrying this job.
                    prefs.unauthorized = true
                    NowPlayingBus.emitStatus("unauthorized")
                    Result.failure()
                }
                // Rate limiting and server errors are treated as temporary.
                429,
                in 500..599,
                -> Result.retry()
                // Any other 4xx is a malformed report — retrying
                // can't help.
                else -> {
                    Log.w(TAG, "report rejected: HTTP $code")
                    Result.failure()
                }
            }
        } catch (e: IOException) {
            // Offline — hand to WorkManager's backoff queue.
            Result.retry()
        } finally {
            // Runs on every path, including after a caught IOException, so the connection is
            // released.
            conn.disconnect()
        }
    }

    /** Explicit broadcast to the phone widget's receiver. */
    private fun refreshWidget() {
        val context = applicationContext
        // Setting the component makes the broadcast explicit, addressed to the widget provider
        // class inside this app's own package.
        val intent = Intent(WIDGET_REFRESH).setComponent(
            ComponentName(context.packageName, WIDGET_PROVIDER),
        )
        try {
            context.sendBroadcast(intent)
        } catch (e: RuntimeException) {
            // A failed widget nudge must not affect the report result.
        }
    }

    companion object {
        /**
         * The input-data key under which the enqueuing code stores the JSON report string.
         */
        const val KEY_BODY = "body"
        private const val TAG = "DraberenNowPlaying"
        private const val WIDGET_REFRESH =
            "tech.teltario.draberen.widget.REFRESH"
        private const val WIDGET_PROVIDER =
            "tech.teltario.draberen.widget.FriendsWidgetProvider"
    }
}
