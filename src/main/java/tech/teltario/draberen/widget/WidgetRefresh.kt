/*
 * Decides whether background widget refreshes are worth scheduling, and schedules them. `enqueue`
 * returns early unless a friends or song widget is placed. Otherwise it queues one `RefreshWorker`
 * run that needs a network connection, under a fixed unique name. `cancel` drops work under that
 * same name. The id lookups are also used by the renderer to find which instances to draw.
 */
package tech.teltario.draberen.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

/**
 * Schedules a single network-bound widget refresh, replacing any pending one,
 * as long as at least one friends or song widget is placed.
 */
object WidgetRefresh {

    /**
     * This is the single name that ties `enqueue` and `cancel` to the same unique work slot.
     */
    private const val WORK_NAME = "draberen.widget.refresh"

    fun enqueue(context: Context) {
        if (!hasWidgets(context)) return
        val request = OneTimeWorkRequest.Builder(RefreshWorker::class.java)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .build()
        // `REPLACE` drops any pending or running request with this name, so repeated calls leave
        // exactly one queued refresh. Failed runs retry with exponential backoff starting at 30
        // seconds.
        WorkManager.getInstance(context).enqueueUniqueWork(
            WORK_NAME,
            ExistingWorkPolicy.REPLACE,
            request
        )
    }

    fun cancel(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
    }

    fun widgetIds(context: Context): IntArray = AppWidgetManager.getInstance(context)
        .getAppWidgetIds(ComponentName(context, FriendsWidgetProvider::class.java))

    fun songWidgetIds(context: Context): IntArray = AppWidgetManager.getInstance(context)
        .getAppWidgetIds(ComponentName(context, YourSongWidgetProvider::class.java))

    /**
     * This is true when either provider has at least one placed instance.
     */
    fun hasWidgets(context: Context): Boolean =
        widgetIds(context).isNotEmpty() || songWidgetIds(context).isNotEmpty()
}
