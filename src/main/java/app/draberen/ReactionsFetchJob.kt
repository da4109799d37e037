/*
 * Reloads the reactions of one post on the IO dispatcher, then writes the result into both the
 * single-post state and the matching entry of the post list.
 */
package app.draberen

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReactionsFetchJob(
    private val post: NowPlaying,
    private val onUnauthorized: () -> Unit,
    private val baseUrl: String,
    private val listenId: String,
    private val token: String,
    private val emoji: String,
    private val postState: MutableState<NowPlaying?>,
    private val postsState: MutableState<List<NowPlaying>?>,
) {
    suspend operator fun invoke() {
        try {
            val fresh: List<Reaction> = withContext(Dispatchers.IO) {
                fetchReactions(baseUrl, listenId, token, emoji)
            }
            val updated = post.copy(reactions = fresh)
            postState.value = updated
            // A null list stays null, and every entry whose listenId matches is replaced by the
            // same updated post.
            postsState.value = postsState.value?.map { if (it.listenId == listenId) updated else it }
        } catch (e: Exception) {
            // On any failure both states keep their old values; only a 401 calls onUnauthorized.
            if (e is ApiException && e.code == 401) onUnauthorized()
        }
    }
}
