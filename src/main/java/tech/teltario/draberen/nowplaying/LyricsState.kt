/*
 * Lyrics display states: idle, loading, failed, or loaded lyrics with optional artwork.
 */
package tech.teltario.draberen.nowplaying

import android.graphics.Bitmap

sealed class LyricsState {
    object Idle : LyricsState()
    object Loading : LyricsState()
    data class Loaded(val lyrics: BubbleLyrics, val artwork: Bitmap?) : LyricsState()
    object Failed : LyricsState()
}
