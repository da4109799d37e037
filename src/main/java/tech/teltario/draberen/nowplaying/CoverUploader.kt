/*
 * Sends a cover image to the backend's devices/cover endpoint in two POSTs on one background
 * thread: first the track JSON alone, then, only if the reply's wanted flag is true, the same
 * track plus the bitmap as base64 JPEG. The offered map is read and written only inside tasks on
 * the single worker thread, so its check-then-insert cannot interleave. A key is recorded before
 * any network call and removed again only on IOException, so a later call for that key returns
 * early after any other outcome.
 */
package tech.teltario.draberen.nowplaying

import android.content.Context
import android.util.Base64
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject

/**
 * Uploads the phone's album artwork to the backend.
 *
 * Two rules keep this cheap:
 *
 *  - **The bytes are offered only if the backend wants them.** The track metadata goes first alone;
 *    the reply says whether the image should follow.
 *  - **It is offered once per fingerprint.** Cover keys already offered are remembered, so repeated
 *    calls for the same cover do not go back to the backend.
 *
 * Like everything else on this seam it is best-effort.
 */
internal object CoverUploader {

    private const val TAG = "DraberenNowPlaying"

    private const val JPEG_QUALITY = 85

    /** How many fingerprints to remember not having to offer again. */
    private const val REMEMBER = 200

    /**
     * One thread runs every upload in submission order, which is what lets offered be a plain
     * unsynchronised map.
     */
    private val worker = Executors.newSingleThreadExecutor()

    /** Fingerprints already offered. LRU-bounded, so it does not grow without end. */
    private val offered = object : LinkedHashMap<String, Unit>(REMEMBER, 0.75f, true) {
        // Returning true once size passes 200 evicts the eldest entry after each insert, so the
        // map never holds more than 200 keys, and an evicted key can be offered again.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Unit>?) =
            size > REMEMBER
    }

    /**
     * Offer [cover] to the backend -- metadata first, bytes only if the backend asked for them.
     *
     * Does nothing when the playback has no track.
     */
    fun offer(context: Context, playback: Playback, cover: PhoneCover) {
        // The track is read from the playback's JSON on the caller's thread, and a missing track
        // object returns before any task is queued.
        val track = playback.toJson().optJSONObject("track") ?: return
        // Only the application context is captured by the queued task, so the context passed in is
        // not held by the worker.
        val context = context.applicationContext

        worker.execute {
            // The check runs on the worker, not the caller, so two offers of the same key queued
            // back to back send only once: the first task records the key before the second runs.
            if (cover.key in offered) return@execute
            // A rejected or unconfigured send still leaves the key recorded, because send returns
            // false for those instead of throwing.
            offered[cover.key] = Unit

            try {
                // Two-stage on purpose -- see the class docs.
                val wanted = send(context, JSONObject().put("track", track))
                if (!wanted) return@execute

                send(
                    context,
                    JSONObject()
                        .put("track", track)
                        .put("image", jpeg(cover.bitmap)),
                )
            } catch (e: IOException) {
                // Network failure. Forget it so a later offer can try again --
                // "offered once" concerns answers that came back, not attempts that did not.
                offered.remove(cover.key)
            } catch (e: RuntimeException) {
                // Cosmetic. Do not let a malformed image cost the song anything.
                Log.w(TAG, "cover upload failed", e)
            } catch (e: JSONException) {
                Log.w(TAG, "cover upload failed", e)
            }
        }
    }

    /**
     * Compresses at quality 85 into memory and base64-encodes the bytes so they can sit as a JSON
     * string value.
     */
    private fun jpeg(bitmap: android.graphics.Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)

        // NO_WRAP: no line breaks inside the JSON string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /** @return whether the backend replied that it wants the bytes; false when unconfigured or rejected. */
    private fun send(context: Context, payload: JSONObject): Boolean {
        // Settings are re-read on every call, and a false from this check makes offer stop after
        // the first stage.
        val prefs = Prefs(context)
        val apiUrl = prefs.apiUrl
        val deviceToken = prefs.deviceToken

        if (!prefs.isConfigured || apiUrl == null || deviceToken == null) {
            // Without a backend to send it to, the photograph has nowhere to go.
            return false
        }

        // Trailing slashes on the stored URL are trimmed so the path joins with exactly one slash.
        // Redirects are not followed, so a 3xx reply falls into the non-2xx branch below.
        val connection = (URL(apiUrl.trimEnd('/') + "/devices/cover").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 10_000
            readTimeout = 15_000
            doOutput = true
            instanceFollowRedirects = false
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Authorization", "Bearer $deviceToken")
        }

        try {
            // The body is written and the stream closed by use before the status is read.
            connection.outputStream.use { it.write(payload.toString().toByteArray()) }

            val status = connection.responseCode
            if (status !in 200..299) {
                // Any rejection but a 404 gets a warning.
                if (status != 404) Log.w(TAG, "cover offer rejected: HTTP $status")
                return false
            }

            val body = connection.inputStream.bufferedReader().use { it.readText() }

            // A reply without a boolean wanted field counts as not wanted. A body that is not a
            // JSON object, including an empty one, throws JSONException, which offer logs.
            return JSONObject(body).optBoolean("wanted", false)
        } finally {
            // This runs on every return and exception, including the early return for a non-2xx
            // status.
            connection.disconnect()
        }
    }
}
