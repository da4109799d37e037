/*
 * Builds a JSON report from a playback, adds the cached cover colours when something is playing,
 * and queues it as network-bound WorkManager work under one unique name. Each call replaces any
 * report still queued, so only the newest playback state goes out, carried as a string under
 * "body" in the work's input data.
 */
package tech.teltario.draberen.nowplaying

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Hands a report to WorkManager: constrained to a network and retried with backoff until it lands.
 *
 * Enqueued under a single unique name with REPLACE, so the report that goes out is always the most
 * recent one.
 *
 * The body is handed through WorkManager's Data.
 */
object Reporter {

    fun report(context: Context, playback: Playback) {
        val body = playback.toJson()
        // A stopped playback never gets a cover, even if one is cached for its title and artist.
        if (playback.state != PlayState.STOPPED) {
            NowPlayingBus.coverFor(PhoneCover.keyOf(playback.title, playback.artist))?.let { cover ->
                body.put(
                    "cover",
                    JSONObject().put("base", cover.base).put("accent", cover.accent),
                )
            }
        }

        // Exponential backoff from 15 seconds applies whenever the worker asks to retry.
        val request = OneTimeWorkRequestBuilder<ReportWorker>()
            .setInputData(workDataOf("body" to body.toString()))
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build(),
            )
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 15, TimeUnit.SECONDS)
            .build()

        WorkManager.getInstance(context)
            .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
    }

    private const val WORK_NAME = "draberen.now_playing.report"
}
