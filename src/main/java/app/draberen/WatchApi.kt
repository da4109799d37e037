/*
 * The watch's client for the app's API (paths under /watch/, Bearer = the watch token that
 * pairing gave). Non-2xx answers throw ApiException with the status; network failures throw
 * IOException. Blocking: callers run these on Dispatchers.IO (postReaction switches itself).
 */
package app.draberen

import android.content.Context
import android.graphics.Color
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The API's base URL: a setting, the system property `draberen.apiUrl` (the README's run commands
 * and the tests point it at the API stand-in).
 */
@Volatile
var apiBaseUrl: String = System.getProperty("draberen.apiUrl") ?: "http://localhost:8080"

class ApiException(@JvmField val code: Int) : Exception("HTTP $code")

/** A code the phone app links this watch with, valid for [expiresInSeconds]. */
data class Pairing(val code: String, val expiresInSeconds: Int)

/** Something from a friend's listening, to react to. */
data class FeedItem(val id: String, val title: String, val artist: String, val artUrl: String?, val sharedAt: Long)

data class Account(val username: String, val accent: Accent)

internal fun call(method: String, path: String, token: String?, body: JSONObject? = null): String {
    val conn = (URL(apiBaseUrl.trimEnd('/') + path).openConnection() as HttpURLConnection).apply {
        requestMethod = method
        connectTimeout = 10_000
        readTimeout = 15_000
        token?.let { setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
        }
    }
    try {
        body?.let { b -> conn.outputStream.use { it.write(b.toString().toByteArray()) } }
        val code = conn.responseCode
        if (code !in 200..299) throw ApiException(code)
        return if (code == 204) "" else conn.inputStream.use { it.readBytes() }.toString(Charsets.UTF_8)
    } finally {
        conn.disconnect()
    }
}

private fun user(link: String) = URLEncoder.encode(link, "UTF-8")

fun requestPairCode(): Pairing = JSONObject(call("POST", "/watch/pair", null)).let {
    Pairing(it.getString("code"), it.getInt("expiresInSeconds"))
}

/** The watch token once the phone linked [pairing]'s code, else null; 410 once it expired. */
fun pollPairCode(pairing: Pairing): String? =
    call("GET", "/watch/pair/${pairing.code}", null).takeIf { it.isNotEmpty() }?.let { JSONObject(it).getString("token") }

fun fetchUsername(token: String): String = JSONObject(call("GET", "/watch/me", token)).getString("username")

fun fetchFeed(token: String, link: String): List<FeedItem> = JSONArray(call("GET", "/watch/feed?user=${user(link)}", token)).let { items ->
    (0 until items.length()).map { items.getJSONObject(it) }.map {
        FeedItem(it.getString("id"), it.getString("title"), it.optString("artist"), it.optString("artUrl").ifEmpty { null }, it.getLong("sharedAt"))
    }
}

/** The account, whose accent is also stored for the next start and for the tile. */
fun fetchAccount(prefs: AccentPrefs, token: String): Account {
    val json = JSONObject(call("GET", "/watch/account", token))
    val accent = json.getJSONObject("accent").let {
        Accent(Color.parseColor(it.getString("primary")), Color.parseColor(it.getString("secondary")))
    }
    prefs.saveAccent(accent)
    return Account(json.getString("username"), accent)
}

fun fetchAccount(context: Context, token: String) = fetchAccount(AccentPrefs(context), token)

/** Fire-and-forget, as the react screen calls it: posted on Dispatchers.IO, a failure logged, not thrown. */
suspend fun postReaction(token: String, link: String, item: FeedItem, emoji: String): Unit = withContext(Dispatchers.IO) {
    try {
        call("POST", "/watch/reactions", token, JSONObject().put("user", link).put("itemId", item.id).put("emoji", emoji))
    } catch (e: Exception) {
        Log.w("WatchApi", "reaction not posted", e)
    }
    Unit
}

/** The pairing loop, [SyncWorker], under the name the pairing screen calls it by. */
suspend fun awaitWatchLink(
    onLinked: (String, String) -> Unit,
    context: Context,
    code: androidx.compose.runtime.MutableState<String?>,
    error: androidx.compose.runtime.MutableState<String?>,
) = SyncWorker(onLinked, context, code, error)()
