/*
 * Draws the friends widget and builds its list rows as `RemoteViews`. `render` reads `WidgetPrefs`
 * and the theme and fills the header. It then either shows a signed-out or empty message, or binds
 * the list to `FriendsWidgetService` and sets a per-instance click template. `row` builds one list
 * item, and its fill-in intents complete that template. Bitmap helpers crop avatars, draw letter
 * placeholders and paint the song gradient. `ago` turns timestamps into short relative labels.
 */
package tech.teltario.draberen.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

object WidgetRenderer {

    /**
     * Redraws every placed friends widget and song widget.
     */
    fun renderAll(context: Context) {
        // One manager instance is shared by every per-widget render call.
        val manager = AppWidgetManager.getInstance(context)
        for (id in WidgetRefresh.widgetIds(context)) render(context, manager, id)
        for (id in WidgetRefresh.songWidgetIds(context)) SongWidget.render(context, manager, id)
    }

    fun render(context: Context, manager: AppWidgetManager, id: Int) {
        val prefs = WidgetPrefs(context)
        // The theme is rebuilt from saved JSON on each render, so a changed theme shows on the
        // next redraw.
        val theme = WidgetTheme.from(prefs.themeJson, prefs.dynamicThemeJson)
        val views = RemoteViews(context.packageName, R.layout.friends_widget)

        // Song themes paint a gradient backdrop; otherwise the tinted shape
        // drawable is used.
        val songBg = if (theme.fromSong) songBackground(context, manager, id, theme) else null
        if (songBg != null) {
            views.setImageViewBitmap(R.id.widget_bg, songBg)
            // The transparent filter overrides the tint set in the other branch, so the gradient
            // bitmap keeps its own colours.
            views.setInt(R.id.widget_bg, "setColorFilter", Color.TRANSPARENT)
        } else {
            views.setImageViewResource(
                R.id.widget_bg,
                if (theme.square) R.drawable.widget_bg_square else R.drawable.widget_bg_round
            )
            views.setInt(R.id.widget_bg, "setColorFilter", theme.background)
        }
        views.setTextColor(R.id.widget_title, theme.text)
        views.setTextColor(R.id.widget_message, theme.muted)
        views.setOnClickPendingIntent(R.id.widget_title, openApp(context))

        // The refresh button dims while a refresh is running.
        views.setInt(R.id.widget_refresh, "setColorFilter", theme.muted)
        // An alpha of 90 out of 255 leaves the icon at roughly 35% opacity while
        // `prefs.refreshing` is set.
        views.setInt(R.id.widget_refresh, "setImageAlpha", if (prefs.refreshing) 90 else 255)
        views.setOnClickPendingIntent(R.id.widget_refresh, refreshIntent(context))

        val rows = rows(prefs)
        // Your own row is excluded from the count. For example, if you and two friends are
        // playing, the label shows 2; with zero it is blank.
        val playing = rows.count { it.isPlaying && !it.isYou }
        views.setTextViewText(
            R.id.widget_count,
            if (playing > 0) context.getString(R.string.widget_listening_now, playing) else ""
        )
        views.setTextColor(R.id.widget_count, theme.live)

        // Signed-out takes priority over empty, and an unconfigured prefs object also gives no
        // rows.
        val message = when {
            !prefs.isConfigured -> context.getString(R.string.widget_signed_out)
            rows.isEmpty() -> context.getString(R.string.widget_empty)
            else -> null
        }
        if (message != null) {
            views.setViewVisibility(R.id.widget_message, View.VISIBLE)
            views.setViewVisibility(R.id.widget_list, View.GONE)
            views.setTextViewText(R.id.widget_message, message)
            // The whole widget opens the app only in the message state; in the list state, row
            // clicks go through the template instead.
            views.setOnClickPendingIntent(R.id.widget_root, openApp(context))
        } else {
            views.setViewVisibility(R.id.widget_message, View.GONE)
            views.setViewVisibility(R.id.widget_list, View.VISIBLE)

            val service = Intent(context, FriendsWidgetService::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
            // Unique data keeps each instance's extras distinct for the
            // system's RemoteViewsFactory cache.
            service.data = Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME))
            views.setRemoteAdapter(R.id.widget_list, service)

            // From API 31 a pending intent must declare mutability, and it has to be mutable so
            // each row's fill-in data can be merged in.
            val mutable = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                PendingIntent.FLAG_MUTABLE
            } else {
                0
            }
            // Using the widget id as the request code gives each instance its own `PendingIntent`,
            // and `FLAG_UPDATE_CURRENT` refreshes it in place.
            val template = PendingIntent.getActivity(
                context,
                id,
                Intent(context, WidgetActionActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT or mutable
            )
            views.setPendingIntentTemplate(R.id.widget_list, template)
        }

        manager.updateAppWidget(id, views)
        // This asks the host to reload the list's items, so rows pick up new prefs data even when
        // the adapter intent is unchanged.
        manager.notifyAppWidgetViewDataChanged(id, R.id.widget_list)
    }

    /**
     * Your own listen comes first, followed by friends in stored order. Missing JSON strings are
     * passed on as null, and nothing is returned unless prefs are configured.
     */
    fun rows(prefs: WidgetPrefs): List<WidgetFriend> {
        if (!prefs.isConfigured) return emptyList()
        val friends = WidgetFriend.fromArray(prefs.friendsJson?.let(::JSONArray))
        val you = WidgetFriend.you(prefs.youJson?.let(::JSONObject))
        return listOfNotNull(you) + friends
    }

    /**
     * The song widget's gradient backdrop, sized to the widget and capped at
     * 800px per side; null when the host reports no size.
     */
    fun songBackground(
        context: Context,
        manager: AppWidgetManager,
        id: Int,
        theme: WidgetTheme
    ): Bitmap? {
        val options = manager.getAppWidgetOptions(id)
        val density = context.resources.displayMetrics.density
        // Width uses the minimum reported width and height the maximum. For example, 250dp by
        // 110dp at density 3.0 gives a scale of 1.5 and a 375×165 bitmap, while 600dp at density
        // 4.0 would be 1200 and is capped to 800.
        val widthDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val heightDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        if (widthDp <= 0 || heightDp <= 0) return null
        // Drawn at half density to keep the bitmap small.
        val scale = density / 2f
        val width = (widthDp * scale).toInt().coerceIn(1, 800)
        val height = (heightDp * scale).toInt().coerceIn(1, 800)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The gradient runs from the top-left toward the bottom edge at 90% of the width. It
            // starts as 38% accent over the background and reaches plain background by 65% of the
            // way.
            shader = LinearGradient(
                0f,
                0f,
                width * 0.9f,
                height.toFloat(),
                intArrayOf(mix(theme.accent, theme.background, 0.38f), theme.background, theme.background),
                floatArrayOf(0f, 0.65f, 1f),
                Shader.TileMode.CLAMP
            )
        }
        // This is a 24dp corner radius, scaled by the same half density as the bitmap.
        val radius = if (theme.square) 0f else 24f * scale
        Canvas(bitmap).drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, paint)
        return bitmap
    }

    /**
     * Each RGB channel is blended linearly and alpha is dropped, so the result is opaque. For
     * example, with amount 0.38, a red of 200 and b red of 100 give 200×0.38 + 100×0.62 = 138.
     */
    private fun mix(a: Int, b: Int, amount: Float): Int {
        fun channel(shift: Int) =
            ((a shr shift) and 0xFF) * amount + ((b shr shift) and 0xFF) * (1 - amount)
        return Color.rgb(channel(16).toInt(), channel(8).toInt(), channel(0).toInt())
    }

    /** Builds one list row for a friend or for your own listen. */
    fun row(context: Context, theme: WidgetTheme, friend: WidgetFriend): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.friends_widget_row)

        // Your row shows cover art in a rounded square; friends show their
        // photo, circular or square per theme.
        val avatar = if (friend.isYou) {
            // If the cover fails to load, your row falls back to a note-symbol tile instead.
            val cover = WidgetImages.load(context, friend.artworkUrl)
            rounded(cover ?: letter("♪", theme))
        } else {
            val photo = WidgetImages.load(context, friend.avatarUrl)
            shape(photo ?: letter(friend.name, theme), theme.square)
        }
        views.setImageViewBitmap(R.id.row_avatar, avatar)

        views.setTextViewText(
            R.id.row_name,
            if (friend.isYou) context.getString(R.string.widget_you) else friend.name
        )
        views.setTextColor(R.id.row_name, theme.text)
        // Empty title or artist parts are dropped, so there is never a stray separator; if both
        // are empty, the line is blank.
        views.setTextViewText(R.id.row_song, listOf(friend.title, friend.artist).filter(String::isNotEmpty).joinToString(" · "))
        views.setTextColor(R.id.row_song, theme.muted)
        if (friend.isPlaying) {
            views.setTextViewText(R.id.row_time, "● " + context.getString(R.string.widget_now))
            views.setTextColor(R.id.row_time, theme.live)
        } else {
            views.setTextViewText(R.id.row_time, ago(friend.updatedAt))
            views.setTextColor(R.id.row_time, theme.muted)
        }
        views.setContentDescription(
            R.id.row,
            "${if (friend.isYou) "You" else friend.name}: ${friend.title} by ${friend.artist}"
        )

        // Your row links to the app's root deep link and a friend's row to their profile path,
        // with the username encoded so characters such as slashes stay inside one path segment.
        val fill = Intent().setData(
            Uri.parse(
                if (friend.isYou) "draberen://"
                else "draberen://u/${Uri.encode(friend.username)}"
            )
        )
        // The row opens the listen's link when there is one, else the profile.
        val openUrl = if (friend.openUrl != null) Intent().setData(Uri.parse(friend.openUrl)) else null
        // Fill-in intents only supply data, which the host merges into the list template set in
        // `render`, so `WidgetActionActivity` receives it.
        views.setOnClickFillInIntent(R.id.row, openUrl ?: fill)
        // The avatar always opens the profile.
        views.setOnClickFillInIntent(R.id.row_avatar, fill)

        val listenId = friend.listenId
        // The react control is shown only on a friend's row that has a listen id; your own row and
        // rows without a listen hide it.
        if (!friend.isYou && listenId != null) {
            views.setViewVisibility(R.id.row_react, View.VISIBLE)
            // The react icon shows until you have reacted, then your reaction.
            views.setViewVisibility(
                R.id.row_react_icon,
                if (friend.myReaction == null) View.VISIBLE else View.GONE
            )
            views.setViewVisibility(
                R.id.row_reacted,
                if (friend.myReaction == null) View.GONE else View.VISIBLE
            )
            views.setTextViewText(R.id.row_reacted, friend.myReaction ?: "")
            views.setInt(R.id.row_react_icon, "setColorFilter", theme.muted)
            views.setContentDescription(R.id.row_react, context.getString(R.string.widget_react))
            views.setOnClickFillInIntent(
                R.id.row_react,
                Intent().setData(WidgetActionActivity.reactUri(listenId, friend))
            )
        } else {
            views.setViewVisibility(R.id.row_react, View.GONE)
        }
        return views
    }

    /**
     * The fixed request code and action mean every instance shares one immutable broadcast, and
     * the `manual` extra marks user-started refreshes.
     */
    private fun refreshIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context,
        1,
        Intent(context, FriendsWidgetProvider::class.java)
            .setAction(FriendsWidgetProvider.ACTION_REFRESH)
            .putExtra("manual", true),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    // Opens the app through its launcher intent.
    fun openApp(context: Context): PendingIntent {
        // If there is no launcher activity, an empty intent is used in its place.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent()
        return PendingIntent.getActivity(
            context,
            0,
            launch,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /** Rounded-square crop of a cover. */
    fun rounded(source: Bitmap): Bitmap {
        // The shader starts at the source's origin, so the crop keeps the top-left square of the
        // shorter side rather than the centre. For example, a 300×200 source becomes a 200×200
        // image with a corner radius of 40.
        val size = minOf(source.width, source.height)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        Canvas(bitmap).drawRoundRect(
            RectF(0f, 0f, size.toFloat(), size.toFloat()),
            size * 0.2f,
            size * 0.2f,
            paint
        )
        return bitmap
    }

    private fun shape(source: Bitmap, square: Boolean): Bitmap {
        // This uses the same top-left square crop as `rounded`, with a full circle or sharp square
        // chosen by the theme.
        val size = minOf(source.width, source.height)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val canvas = Canvas(bitmap)
        val bounds = RectF(0f, 0f, size.toFloat(), size.toFloat())
        if (square) canvas.drawRect(bounds, paint) else canvas.drawOval(bounds, paint)
        return bitmap
    }

    /** Placeholder tile showing the first letter of the name. */
    fun letter(name: String, theme: WidgetTheme): Bitmap {
        val size = 128
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(theme.accent)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = theme.accentText
            textSize = size * 0.48f
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
        }
        // Subtracting half of `ascent` plus `descent` moves the baseline so the glyph sits
        // vertically centred. An empty name draws no letter, leaving a plain accent tile.
        val y = size / 2f - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(name.take(1).uppercase(), size / 2f, y, paint)
        return bitmap
    }

    fun ago(iso: String): String {
        val time = try {
            // The pattern needs milliseconds and an ISO zone such as Z. Strings that do not match,
            // including ones without milliseconds, give an empty label.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US).parse(iso)?.time
        } catch (e: ParseException) {
            null
        } ?: return ""
        return ago(time)
    }

    /** The same label for an epoch-millis time (the watch tile's rows use it too). */
    fun ago(time: Long): String {
        // Future times are clamped to zero and shown as "just now". Whole units are truncated, so
        // 125 minutes becomes "2h" and 3000 minutes becomes "2d".
        val minutes = ((System.currentTimeMillis() - time) / 60_000).coerceAtLeast(0)
        return when {
            minutes < 1 -> "just now"
            minutes < 60 -> "${minutes}m"
            minutes < 60 * 24 -> "${minutes / 60}h"
            else -> "${minutes / (60 * 24)}d"
        }
    }
}
