/*
 * Holds one track's resolved lyrics (synced lines or a single plain text) plus moment reactions
 * grouped by token.
 */
package tech.teltario.draberen.nowplaying

/**
 * A resolved bubble payload: either time-synced [synced] lyrics or one [plain] song-level text.
 * [moments] are reactions keyed by a string token.
 */
data class BubbleLyrics(
    val trackId: String,
    val title: String,
    val artist: String,
    val artworkUrl: String?,
    val synced: List<LyricLine>?,
    val plain: String?,
    val instrumental: Boolean,
    val sourceName: String?,
    val moments: Map<String, List<MomentReaction>> = emptyMap(),
) {
    /**
     * True when synced has at least one line or plain has non-blank text; a whitespace-only plain
     * with no synced lines gives false, and instrumental is not considered.
     */
    val hasWords: Boolean get() = !synced.isNullOrEmpty() || !plain.isNullOrBlank()
}
