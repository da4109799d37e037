/*
 * Renders the "your song" home-screen widget for one widget id from the theme and your stored
 * listen in WidgetPrefs. It picks a background, cover art, title, artist and status line, then
 * sets what a tap opens. render builds a fresh RemoteViews on each call and sends it with
 * updateAppWidget at the end, so all the view changes reach the screen together. The layout
 * switches between a placeholder state (signed out, or nothing stored) and a track state.
 */
package tech.teltario.draberen.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.RemoteViews
import org.json.JSONObject

/**
 * "Your song": shows your own latest track. Tapping it opens the track's link,
 * or the app when there is none.
 */
object SongWidget {
    fun render(context: Context, manager: AppWidgetManager, appWidgetId: Int) {
        val prefs = WidgetPrefs(context)
        val theme = WidgetTheme.from(prefs.themeJson, prefs.dynamicThemeJson)
        val views = RemoteViews(context.packageName, R.layout.your_song_widget)

        // Use a background drawn from the song when the theme asks for it.
        val monet = if (theme.fromSong) WidgetRenderer.songBackground(context, manager, appWidgetId, theme) else null
        if (monet != null) {
            // The song background is shown untinted.
            views.setImageViewBitmap(R.id.song_bg, monet)
            views.setInt(R.id.song_bg, "setColorFilter", Color.TRANSPARENT)
        } else {
            views.setImageViewResource(
                R.id.song_bg,
                if (theme.square) R.drawable.widget_bg_square else R.drawable.widget_bg_round,
            )
            // The plain drawable is tinted to the theme background, so one drawable per corner
            // style serves every colour.
            views.setInt(R.id.song_bg, "setColorFilter", theme.background)
        }
        views.setTextColor(R.id.song_title, theme.text)
        views.setTextColor(R.id.song_artist, theme.muted)

        // Your own listen as stored in the prefs (null when signed out or nothing is stored).
        val you = if (prefs.isConfigured) WidgetFriend.you(prefs.youJson?.let(::JSONObject)) else null
        // A tap intent exists only when your listen has a link. Its request code is the widget id
        // offset by 100, so each widget keeps its own PendingIntent, and FLAG_UPDATE_CURRENT
        // refreshes it when the link changes.
        val linkId = if (you?.openUrl != null) {
            val pi = PendingIntent.getActivity(
                context,
                appWidgetId + 100,
                Intent(Intent.ACTION_VIEW, Uri.parse(you.openUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            pi
        } else null

        // In the placeholder state the title reads signed out when prefs are not configured and
        // otherwise says nothing is stored. The artist line offers to open the app only when
        // signed in, and a tap always opens the app.
        if (you == null) {
            views.setImageViewBitmap(R.id.song_cover, WidgetRenderer.rounded(WidgetRenderer.letter("♪", theme)))
            views.setTextViewText(R.id.song_status, "")
            views.setTextViewText(
                R.id.song_title,
                context.getString(if (prefs.isConfigured) R.string.song_widget_nothing else R.string.widget_signed_out),
            )
            views.setTextViewText(R.id.song_artist, if (prefs.isConfigured) context.getString(R.string.song_widget_open) else "")
            views.setOnClickPendingIntent(R.id.song_root, WidgetRenderer.openApp(context))
        } else {
            // When artwork fails to load, this falls back to the same ♪ letter tile as the
            // placeholder.
            val cover = WidgetImages.load(context, you.artworkUrl) ?: WidgetRenderer.letter("♪", theme)
            views.setImageViewBitmap(R.id.song_cover, WidgetRenderer.rounded(cover))
            views.setTextViewText(R.id.song_title, you.title)
            views.setTextViewText(R.id.song_artist, you.artist)

            if (you.isPlaying) {
                views.setTextViewText(R.id.song_status, context.getString(R.string.song_widget_now))
                views.setTextColor(R.id.song_status, theme.live)
            } else {
                val ago = WidgetRenderer.ago(you.updatedAt)
                // If ago returns "just now" it is shown as is; any other value gets " ago"
                // appended before it goes into the played-at string.
                val `when` = if (ago == "just now") ago else "$ago ago"
                views.setTextViewText(R.id.song_status, context.getString(R.string.song_widget_played, `when`))
                views.setTextColor(R.id.song_status, theme.muted)
            }
            views.setContentDescription(R.id.song_root, "Your song: ${you.title} by ${you.artist}")
            // Without a link, a tap opens the app instead.
            views.setOnClickPendingIntent(R.id.song_root, linkId ?: WidgetRenderer.openApp(context))
        }
        manager.updateAppWidget(appWidgetId, views)
    }
}
