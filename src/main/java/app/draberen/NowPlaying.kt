package app.draberen

/** A friend and what they play (or last played, at [updatedAt], epoch ms), for the tile. */
data class NowPlaying(
    @JvmField val name: String,
    @JvmField val title: String,
    @JvmField val artist: String,
    @JvmField val playing: Boolean,
    @JvmField val updatedAt: Long,
)

/** Friends who are playing come first. */
class PlayingFirstComparator : Comparator<NowPlaying> {
    override fun compare(a: NowPlaying, b: NowPlaying) = compareValues(!a.playing, !b.playing)
}

/** [first], then, among equals, the rule [kind] picks: 0 = the most recently updated first. */
class ChainedComparator(private val first: Comparator<NowPlaying>, private val kind: Int) : Comparator<NowPlaying> {
    override fun compare(a: NowPlaying, b: NowPlaying): Int =
        first.compare(a, b).takeIf { it != 0 } ?: when (kind) {
            0 -> compareValues(b.updatedAt, a.updatedAt)
            else -> 0
        }
}
