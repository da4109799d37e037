/*
 * Runs a pairing loop: it requests a pair code, shows it through statusState, and polls every 3
 * seconds until a token arrives or the code nears expiry, then requests a fresh code. On a token it
 * fetches the user name, calls onPaired, calls TileUpdater.of(context).requestUpdate() and returns;
 * a failed request shows a message and backs off before the next round.
 */
package app.draberen

import androidx.compose.runtime.MutableState
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import tiles.TileUpdater

class SyncWorker(
    private val onPaired: (token: String, name: String) -> Unit,
    private val context: Context,
    private val statusState: MutableState<String?>,
    private val messageState: MutableState<String?>,
) {
    suspend operator fun invoke() {
        while (true) {
            try {
                val pairing = withContext(Dispatchers.IO) { requestPairCode() }
                statusState.value = pairing.code
                messageState.value = null
                val expiresAt = System.currentTimeMillis() + pairing.expiresInSeconds * 1000L
                // Polling stops 5 seconds before expiry: for expiresInSeconds 120 the deadline is
                // 115 seconds after the code arrived.
                val deadline = expiresAt - 5_000
                while (System.currentTimeMillis() < deadline) {
                    delay(3_000L)
                    val token: String? = try {
                        withContext(Dispatchers.IO) { pollPairCode(pairing) }
                    } catch (e: ApiException) {
                        // 410: drop this code and request a new one
                        if (e.code == 410) break
                        null
                    } catch (e: Exception) {
                        // Other poll failures count as no token yet, so polling continues.
                        null
                    }
                    if (token != null) {
                        val name = withContext(Dispatchers.IO) { fetchUsername(token) }
                        onPaired(token, name)
                        TileUpdater.of(context).requestUpdate()
                        return
                    }
                }
            } catch (e: Exception) {
                statusState.value = null
                // A 429 waits 300 seconds, while any other failure of the code request or the
                // username fetch waits 30.
                val tooMany = e is ApiException && e.code == 429
                messageState.value =
                    if (tooMany) "Too many tries. Wait a few minutes."
                    else "Can't reach draberen"
                delay(
                    if (tooMany) 300_000L
                    else 30_000L
                )
            }
        }
    }
}
