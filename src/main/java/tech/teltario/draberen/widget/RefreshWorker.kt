/*
 * Fetches the friends feed (`GET /devices/widget`) with the widget's credentials into WidgetPrefs,
 * caches the avatars and artwork it names, and re-renders every widget. `refreshing` stays true
 * while it runs, so the refresh button shows dimmed. A 401 marks the widget unauthorized; network
 * errors, 429 and 5xx retry under WorkManager's backoff.
 */
package tech.teltario.draberen.widget

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RefreshWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val context = applicationContext
        val prefs = WidgetPrefs(context)
        val base = prefs.apiUrl
        val token = prefs.deviceToken
        if (!prefs.isConfigured || base == null || token == null) {
            WidgetRenderer.renderAll(context)
            return@withContext Result.success()
        }
        prefs.refreshing = true
        WidgetRenderer.renderAll(context)
        val conn = (URL("${base.trimEnd('/')}/devices/widget").openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000
            readTimeout = 15_000
            instanceFollowRedirects = false
            setRequestProperty("Authorization", "Bearer $token")
        }
        try {
            when (val code = conn.responseCode) {
                in 200..299 -> {
                    val feed = JSONObject(conn.inputStream.use { it.readBytes() }.toString(Charsets.UTF_8))
                    val friends = feed.optJSONArray("friends") ?: JSONArray()
                    val you = feed.optJSONObject("you")
                    prefs.friendsJson = friends.toString()
                    prefs.youJson = you?.toString()
                    feed.optJSONObject("theme")?.let { prefs.themeJson = it.toString() }
                    // Your song's cover colours, for a theme that asks for them.
                    prefs.dynamicThemeJson = you?.optJSONObject("cover")?.toString()
                    val rows = WidgetFriend.fromArray(friends) + listOfNotNull(WidgetFriend.you(you))
                    WidgetImages.fetch(context, rows.flatMap { listOfNotNull(it.avatarUrl, it.artworkUrl) })
                    Result.success()
                }
                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    prefs.unauthorized = true
                    Result.failure()
                }
                429, in 500..599 -> Result.retry()
                else -> Result.failure()
            }
        } catch (e: IOException) {
            Result.retry()
        } catch (e: JSONException) {
            Result.failure()
        } finally {
            conn.disconnect()
            prefs.refreshing = false
            WidgetRenderer.renderAll(context)
        }
    }
}
