/*
 * Keeps a small disk cache of square 128-pixel PNG thumbnails keyed by image URL. fetch blocks on
 * the network: it first prunes files for URLs no longer wanted, then downloads and stores the
 * rest. load only reads that cache and never touches the network. Both go through fileFor, so a
 * URL always maps to the same file.
 */
package tech.teltario.draberen.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * Downloads friend avatars and cover-art thumbnails into the app's disk cache
 * so they can be rendered as bitmaps. Images are keyed by a hash of their URL,
 * and cache files whose URL is no longer in the fetched list are pruned.
 */
object WidgetImages {
    private const val SIZE = 128
    private const val MAX_AGE_MS = 86_400_000L

    private fun dir(context: Context): File =
        File(context.cacheDir, "widget-images").apply { mkdirs() }

    /**
     * The name is the 40-character hex SHA-1 of the URL plus .png, so equal URLs share one file
     * and no URL characters reach the path.
     */
    private fun fileFor(context: Context, url: String): File {
        val digest = MessageDigest.getInstance("SHA-1")
            .digest(url.toByteArray())
            .joinToString("") { "%02x".format(it) }
        return File(dir(context), "$digest.png")
    }

    /** The cached bitmap for [url], or null if it hasn't been fetched yet. */
    fun load(context: Context, url: String?): Bitmap? {
        if (url == null) return null
        val file = fileFor(context, url)
        return if (file.exists()) BitmapFactory.decodeFile(file.path) else null
    }

    /** Fetches any missing images for [urls] and deletes cache files not in it. */
    fun fetch(context: Context, urls: List<String>) {
        // Pruning compares File objects built by the same fileFor, so the paths match exactly, and
        // an empty list deletes every cached image.
        val keep = urls.map { fileFor(context, it) }.toSet()
        dir(context).listFiles()?.forEach { file ->
            if (file !in keep) file.delete()
        }
        for (url in urls) {
            val file = fileFor(context, url)
            // A file younger than a day is reused as is.
            if (file.exists() && System.currentTimeMillis() - file.lastModified() < MAX_AGE_MS) {
                continue
            }
            try {
                // A null result, from a non-2xx status or undecodable bytes, skips the URL without
                // writing, so an older file for it stays in place.
                val bitmap = download(url) ?: continue
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            } catch (_: IOException) {
                // Leave it uncached; the next fetch will retry.
            }
        }
    }

    /** Wipes every cached image. */
    fun clear(context: Context) {
        dir(context).listFiles()?.forEach { it.delete() }
    }

    /** Blocking download + center-crop to a small square bitmap, or null. */
    private fun download(url: String): Bitmap? {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 8000
        connection.readTimeout = 8000
        return try {
            // Reading responseCode performs the request. The early return still runs the finally
            // below, and IOExceptions go to the catch in fetch.
            if (connection.responseCode !in 200..299) return null
            val bytes = connection.inputStream.use { it.readBytes() }

            // Decode with a rough downsample so large art stays cheap to hold.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            var sample = 1
            // Doubles the sample while the next halving keeps both sides at least SIZE. For a
            // 1000x800 image it stops at 4, which decodes to about 250x200.
            while (bounds.outWidth / (sample * 2) >= SIZE && bounds.outHeight / (sample * 2) >= SIZE) {
                sample *= 2
            }
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            val raw = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                ?: return null
            // In that example side is 200 and the crop starts at (25, 0), so it takes the centered
            // square before scaling to 128x128.
            val side = minOf(raw.width, raw.height)
            val cropped = Bitmap.createBitmap(
                raw,
                (raw.width - side) / 2,
                (raw.height - side) / 2,
                side,
                side,
            )
            Bitmap.createScaledBitmap(cropped, SIZE, SIZE, true)
        } finally {
            connection.disconnect()
        }
    }
}
