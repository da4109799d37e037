/*
 * Supplies the rows of the friends widget's collection view. The system binds the service and gets
 * a Rows factory, which calls onDataSetChanged to load the rows and theme from WidgetPrefs, then
 * asks for the count and one RemoteViews per position. The factory keeps that snapshot between
 * calls, so its rows change only when the data set is reported changed.
 */
package tech.teltario.draberen.widget

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService

/** Feeds the friends widget's list: one row per [WidgetRenderer.rows] entry. */
class FriendsWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = Rows(applicationContext)

    private class Rows(private val context: Context) : RemoteViewsFactory {
        private var rows = emptyList<WidgetFriend>()
        private var theme = WidgetTheme.from(null)

        override fun onCreate() {}

        override fun onDataSetChanged() {
            val prefs = WidgetPrefs(context)
            rows = WidgetRenderer.rows(prefs)
            theme = WidgetTheme.from(prefs.themeJson, prefs.dynamicThemeJson)
        }

        override fun onDestroy() {}

        override fun getCount() = rows.size

        override fun getViewAt(position: Int): RemoteViews = WidgetRenderer.row(context, theme, rows[position])

        override fun getLoadingView(): RemoteViews? = null

        override fun getViewTypeCount() = 1

        // Positions serve as ids, and hasStableIds false tells the host they say nothing about a
        // row across data changes.
        override fun getItemId(position: Int) = position.toLong()

        override fun hasStableIds() = false
    }
}
