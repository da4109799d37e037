/*
 * A lyric's text paired with its time in milliseconds.
 */
package tech.teltario.draberen.nowplaying

data class LyricLine(val timeMs: Long, val text: String)
