/*
 * Maintains one authenticated WebSocket to the push server, serialized on the main thread. connect
 * dials with the URL, token and resume cursor from PushPrefs, and the Listener feeds socket events
 * back through a generation check. Closes and failures schedule a jittered exponential redial, a
 * watchdog redials a silent socket, and a network callback redials when a network appears. Each
 * handled event advances the since cursor, so a later dial resumes from there.
 */
package tech.teltario.draberen.push

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/**
 * Keeps a WebSocket open to /devices/ws from inside [ConnectionService], with a watchdog and a
 * network watch.
 *
 * Has no connected/disconnected state of its own: it publishes that through [PushBus].
 *
 * Everything mutable runs on the main thread, so there's no locking. The networking itself is
 * OkHttp on its own threads; every callback posts straight back.
 */
object Connection {

    /** How much silence we tolerate before calling the connection dead and redialing. */
    private const val STALE_MS = 100_000L

    /** How often the watchdog checks for a quiet connection. */
    private const val CHECK_MS = 30_000L

    private const val MIN_RETRY_MS = 2_000L
    private const val MAX_RETRY_MS = 300_000L

    private const val TAG = "DraberenPush"

    /** Only a connect timeout is set; liveness is judged by the [watchdog]. */
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Everything in this object that changes state is posted here, including callbacks from OkHttp
     * and ConnectivityManager.
     */
    internal val handler = Handler(Looper.getMainLooper())

    private var context: Context? = null
    private var socket: WebSocket? = null

    /**
     * Bumped whenever the connection is torn down or replaced, so a message or close event from the
     * old socket can't do anything to the one that superseded it.
     */
    private var generation = 0

    /** When anything last arrived from the server, to spot a socket that has died without saying so. */
    private var lastMessageAt = 0L

    /**
     * Counts failed dials since the last hello, network return or manual reconnect, and sets the
     * backoff exponent.
     */
    private var attempt = 0
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private val reconnect = Runnable { connect() }

    /**
     * The watchdog runs every 30 seconds while the connection is held. Against the 100-second
     * limit, a silent socket is redialed 100 to 130 seconds after its last frame. With no socket,
     * as during a backoff wait, it does nothing.
     */
    private val watchdog = object : Runnable {
        override fun run() {
            val socket = socket
            if (socket != null && SystemClock.elapsedRealtime() - lastMessageAt > STALE_MS) {
                Log.i(TAG, "connection went quiet; reconnecting")
                connect()
            }
            handler.postDelayed(this, CHECK_MS)
        }
    }

    /** Start holding the connection. Safe to call more than once, and off the main thread. */
    fun start(appContext: Context) {
        handler.post { begin(appContext) }
    }

    /**
     * A non-null context doubles as the held flag, so a repeated start returns here and the
     * watchdog and network callback are registered only once.
     */
    private fun begin(appContext: Context) {
        if (context != null) {
            return
        }
        context = appContext.applicationContext
        watchNetwork()
        handler.postDelayed(watchdog, CHECK_MS)
        connect()
    }

    /** Stop holding the connection. */
    fun stop() {
        handler.post { end() }
    }

    /** Reset the backoff and redial immediately, if the connection is being held. */
    fun reconnect() {
        handler.post {
            if (context == null) {
                return@post
            }
            attempt = 0
            connect()
        }
    }

    private fun end() {
        // The generation is bumped first so that any callback still in flight from the closing
        // socket is dropped by Listener.current, including the onClosed that would otherwise
        // schedule a retry.
        generation++
        handler.removeCallbacks(reconnect)
        handler.removeCallbacks(watchdog)
        socket?.close(1000, null)
        socket = null

        context?.let { ctx ->
            networkCallback?.let { callback ->
                ctx.getSystemService(ConnectivityManager::class.java)
                    .unregisterNetworkCallback(callback)
            }
        }
        networkCallback = null
        context = null

        PushBus.emit(false)
    }

    // ——— Connecting ————————————————————————————————————————————————————————

    private fun connect() {
        // The pending redial and the old socket are cleared before dialing, so the watchdog, the
        // network callback and reconnect can all call this without leaving two sockets open.
        val ctx = context ?: return
        handler.removeCallbacks(reconnect)
        socket?.cancel()
        socket = null

        val prefs = PushPrefs(ctx)
        // This return leaves no socket and no retry behind. The watchdog skips when there is no
        // socket, so only a network return or a reconnect call dials again.
        if (!prefs.canConnect) {
            return
        }

        val gen = ++generation
        val origin = prefs.apiUrl!!.trimEnd('/').replaceFirst(Regex("^http"), "ws")
        // The server is asked to replay events after the stored cursor. With no cursor, the query
        // is omitted.
        val since = prefs.since?.let { "?since=" + URLEncoder.encode(it, "UTF-8") }.orEmpty()
        val request = Request.Builder()
            .url("$origin/devices/ws$since")
            .header("Authorization", "Bearer ${prefs.deviceToken}")
            .build()

        // Resetting the timestamp gives a fresh dial the full 100 seconds before the watchdog
        // treats it as silent.
        lastMessageAt = SystemClock.elapsedRealtime()
        socket = client.newWebSocket(request, Listener(gen))
    }

    /** Everything that happens on the socket comes back here, already hopped onto the main thread
     *  and dropped if it's for a socket we've since replaced. */
    private class Listener(private val gen: Int) : WebSocketListener() {

        /**
         * Hops to the main thread and runs the block only if this listener's socket is still the
         * current generation and the connection is still held.
         */
        private fun current(block: (Context) -> Unit) {
            handler.post {
                if (gen != generation) {
                    return@post
                }
                context?.let(block)
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) = current { handle(it, text) }

        private fun handle(ctx: Context, text: String) {
            lastMessageAt = SystemClock.elapsedRealtime()

            val message = try {
                JSONObject(text)
            } catch (e: Exception) {
                return // a bad frame isn't worth dying for
            }
            val prefs = PushPrefs(ctx)

            when (message.optString("type")) {
                "hello" -> {
                    attempt = 0 // the server answered, so the backoff starts over
                    if (prefs.since == null) {
                        // First ever connect: start here rather than replaying history. After that we
                        // resume from the last thing we actually handled, so events missed while
                        // disconnected are replayed instead of lost.
                        val now = message.optString("now")
                        prefs.since = now.ifEmpty { null }
                    }
                    PushBus.emit(true)
                }
                "ping" -> return // nothing to say: a ping has already pushed lastMessageAt forward
                else -> {
                    if (message.optString("type") == "listening") Notifier.refreshWidget(ctx)
                    Notifier.show(ctx, message)

                    // Only advance `since` once the event is on a notification, so a crash between
                    // receiving and notifying replays the event rather than swallowing it.
                    val createdAt = message.optString("createdAt")
                    // Timestamps are compared as text, so the cursor only moves forward in string
                    // order, and a repeated or older event leaves it alone.
                    if (createdAt.isNotEmpty() && createdAt > (prefs.since ?: "")) {
                        prefs.since = createdAt
                    }
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null) // acknowledge the close
            // For close code 4401 the device is marked unauthorized. onClosed returns early for
            // the same code, so no retry follows.
            if (code == 4401) {
                current { unauthorized(it) }
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (code == 4401) {
                return // handled in onClosing; don't also schedule a retry
            }
            current {
                socket = null
                PushBus.emit(false)
                retryLater()
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            current { ctx ->
                socket = null
                PushBus.emit(false)
                // A 401 on the handshake response stops the service instead of scheduling a retry.
                if (response?.code == 401) {
                    unauthorized(ctx)
                } else {
                    retryLater()
                }
            }
        }

        /** The server no longer accepts the device token: mark it and stop the service rather than retry. */
        private fun unauthorized(ctx: Context) {
            Log.w(TAG, "device token refused; waiting for the app to sign in again")
            PushPrefs(ctx).unauthorized = true
            // Stopping the service reaches end() through onDestroy and Connection.stop, and it
            // also cancels the periodic watchdog, so nothing restarts it.
            ConnectionService.stop(ctx)
        }
    }

    // ——— Reconnecting ——————————————————————————————————————————————————————

    /** Retry, with jittered backoff. */
    private fun retryLater() {
        if (context == null) {
            return
        }
        // The delay is 2 s shifted left by the attempt count and capped at 5 minutes. Attempts 0,
        // 1 and 2 wait 2, 4 and 8 s, attempt 7 waits 256 s, and attempt 8 onward would reach 512
        // s, so it is held at 300 s. Up to a second of jitter is added.
        val backoff = minOf(MAX_RETRY_MS, MIN_RETRY_MS shl minOf(attempt, 10))
        val delay = backoff + Random.nextLong(1_000)
        attempt++
        handler.postDelayed(reconnect, delay)
    }

    /** Redial as soon as a network returns while we're not connected, rather than waiting out the
     *  backoff. */
    private fun watchNetwork() {
        val ctx = context ?: return
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                handler.post {
                    // The callback is ignored while not holding or already connected. Otherwise
                    // the backoff resets and a dial happens at once.
                    if (context != null && !PushBus.connected) {
                        attempt = 0
                        connect()
                    }
                }
            }
        }
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        // If registration throws, the connection is still held. Only the immediate redial on
        // network return is lost.
        try {
            ctx.getSystemService(ConnectivityManager::class.java).registerNetworkCallback(request, callback)
            networkCallback = callback
        } catch (e: Exception) {
            Log.w(TAG, "can't watch the network", e)
        }
    }

}
