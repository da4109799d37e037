package tech.teltario.draberen.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent

/**
 * The friends widget: renders each placed instance and refreshes the feed behind it. The refresh
 * button, a successful now-playing report and a friend's listening push all send [ACTION_REFRESH].
 */
class FriendsWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        ids.forEach { WidgetRenderer.render(context, manager, it) }
        WidgetRefresh.enqueue(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action != ACTION_REFRESH) return
        // A tap shows the dimmed button at once; the worker clears it when done.
        if (intent.getBooleanExtra("manual", false) && WidgetPrefs(context).isConfigured) {
            WidgetPrefs(context).refreshing = true
            WidgetRenderer.renderAll(context)
        }
        WidgetRefresh.enqueue(context)
    }

    override fun onDisabled(context: Context) {
        if (!WidgetRefresh.hasWidgets(context)) WidgetRefresh.cancel(context)
    }

    companion object {
        const val ACTION_REFRESH = "tech.teltario.draberen.widget.REFRESH"
    }
}
