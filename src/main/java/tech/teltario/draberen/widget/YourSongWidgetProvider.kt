package tech.teltario.draberen.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context

/** The "your song" widget; its data comes from the same refresh as the friends widget. */
class YourSongWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        ids.forEach { SongWidget.render(context, manager, it) }
        WidgetRefresh.enqueue(context)
    }

    override fun onDisabled(context: Context) {
        if (!WidgetRefresh.hasWidgets(context)) WidgetRefresh.cancel(context)
    }
}
