/*
 * Turns a media session's artwork into a small software bitmap plus two `#rrggbb` colors, tagged
 * with a per-track key. A caller derives the key with keyOf, pulls a bitmap with bitmapOf, then
 * passes both to read. read queues the work on one shared background thread and reports through a
 * callback on that thread. Because that executor has a single thread, reads run one at a time in
 * the order they were submitted.
 */
package tech.teltario.draberen.nowplaying

import android.graphics.Bitmap
import android.media.MediaMetadata
import android.os.Build
import java.util.concurrent.Executors

/**
 * Phone-local cover entry: the decoded bitmap plus its dynamic colors
 * ([DynamicColors]), computed once per track.
 */
class PhoneCover(
    val key: String,
    val bitmap: Bitmap,
    /** `#rrggbb` base color. */
    val base: String,
    /** `#rrggbb` accent color. */
    val accent: String,
) {
    /**
     * Leaves out the bitmap, so the map carries only the key and the two color strings.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "key" to key,
        "base" to base,
        "accent" to accent,
    )

    companion object {
        /** Longest edge of the downscaled cover — colors don't need
         *  full resolution. */
        private const val SIZE_PX = 320
        // Shared by every read call, so work runs serially and done callbacks arrive on this
        // thread rather than the caller's.
        private val worker = Executors.newSingleThreadExecutor()

        /** Stable per-track identity — title and artist only, never
         *  position ticks. */
        fun keyOf(title: String?, artist: String?): String? =
            title?.takeIf { it.isNotBlank() }?.let { "$it\u0000${artist ?: ""}" }

        /**
         * Latest cover readable from the session's metadata, or null.
         * `getBitmap` must never crash the service: malformed artwork
         * data can make it throw a `RuntimeException`.
         */
        fun bitmapOf(metadata: MediaMetadata?): Bitmap? {
            // No metadata means there is no artwork to look for.
            metadata ?: return null
            return try {
                // Tries album art first, then general art, then the display icon, and the first
                // non-null bitmap wins.
                metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
                    ?: metadata.getBitmap(MediaMetadata.METADATA_KEY_ART)
                    ?: metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON)
            } catch (e: RuntimeException) {
                null
            }
        }

        /**
         * Build a cover entry off the main thread: downscale a software
         * copy (hardware bitmaps can't be read for their colors), extract
         * the colors, deliver on the worker thread. [done] fires with
         * null when no bitmap or no usable colors.
         */
        fun read(key: String, cover: Bitmap, done: (PhoneCover?) -> Unit) {
            worker.execute {
                val result = try {
                    // The HARDWARE config exists only from API level O, so the check is guarded.
                    // Such bitmaps are copied to ARGB_8888, and a null copy ends in a null result.
                    var bmp: Bitmap? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                        cover.config == Bitmap.Config.HARDWARE
                    ) {
                        cover.copy(Bitmap.Config.ARGB_8888, false)
                    } else {
                        cover
                    }
                    if (bmp != null && bmp.width > 0 && bmp.height > 0) {
                        // Shrinks the image so its longer edge becomes SIZE_PX. A 1280x720 cover
                        // gives scale 0.25 and becomes 320x180. A 200x100 cover gives 1.6 and is
                        // left as is, so images are never enlarged.
                        val scale = SIZE_PX.toFloat() / maxOf(bmp.width, bmp.height)
                        if (scale < 1f) {
                            // maxOf(1, …) keeps a very thin image from rounding a side down to
                            // zero, which createScaledBitmap would reject.
                            bmp = Bitmap.createScaledBitmap(
                                bmp,
                                maxOf(1, (bmp.width * scale).toInt()),
                                maxOf(1, (bmp.height * scale).toInt()),
                                true,
                            )
                        }
                        val scaled = bmp!!
                        // A null from colorsOf means no usable colors, so no entry is built and
                        // done receives null.
                        DynamicColors.colorsOf(scaled)?.let { (base, accent) ->
                            PhoneCover(key, scaled, hex(base), hex(accent))
                        }
                    } else {
                        null
                    }
                } catch (e: RuntimeException) {
                    // decode/parse failure → no cover entry.
                    null
                }
                // Called once per read on the worker thread, with null on every failure path,
                // including a caught RuntimeException.
                done(result)
            }
        }

        // Drops the alpha byte and pads to six lowercase hex digits, so 0xFF0000FF becomes
        // "#0000ff".
        private fun hex(color: Int): String =
            "#" + String.format("%06x", color and 0xFFFFFF)
    }
}
