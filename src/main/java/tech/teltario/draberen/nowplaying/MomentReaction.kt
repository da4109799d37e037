package tech.teltario.draberen.nowplaying

/** One person's emoji on a lyric moment; [mine] marks the viewer's own. */
data class MomentReaction(val name: String, val emoji: String, val mine: Boolean)
