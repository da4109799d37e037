/*
 * Wraps one feed refresh, refreshFeedCachedNow, in two callable jobs that hold the same seven
 * inputs and pass them through unchanged. PeriodicFetchJob repeats the refresh with a 30 second
 * pause between rounds, while FeedFetchJob runs it exactly once each time it is invoked.
 */
package app.draberen

import androidx.compose.runtime.MutableState
import android.content.Context
import kotlinx.coroutines.delay

class PeriodicFetchJob(
    private val onUnauthorized: () -> Unit,
    private val listener: (String) -> Unit,
    private val baseUrl: String,
    private val token: String,
    private val pagesState: MutableState<List<NowPlaying>?>,
    private val messageState: MutableState<String?>,
    private val context: Context,
) {
    suspend operator fun invoke() {
        // The loop has no exit of its own; it ends only when the calling coroutine is cancelled or
        // the refresh throws.
        while (true) {
            refreshFeedCachedNow(
                onUnauthorized,
                listener,
                baseUrl,
                token,
                pagesState,
                messageState,
                context,
            )
            // The pause comes after the refresh, so the first refresh runs at once on invoke.
            delay(30_000L)
        }
    }
}

class FeedFetchJob(
    private val onUnauthorized: () -> Unit,
    private val listener: (String) -> Unit,
    private val baseUrl: String,
    private val token: String,
    private val pagesState: MutableState<List<NowPlaying>?>,
    private val messageState: MutableState<String?>,
    private val context: Context,
) {
    suspend operator fun invoke() {
        refreshFeedCachedNow(
            onUnauthorized,
            listener,
            baseUrl,
            token,
            pagesState,
            messageState,
            context,
        )
    }
}
