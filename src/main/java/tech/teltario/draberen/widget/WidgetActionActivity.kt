/*
 * Handles taps forwarded from the widgets in a short-lived activity that either passes a link on
 * or shows the quick-react card and then closes. Links with the app scheme are pinned to this
 * package, and other links go to any handler; if nothing handles them, the app's launcher intent
 * starts instead. The picker reads the listen id, owner, song and current pick from query
 * parameters built by reactUri and draws a card in the widget theme. A pick updates WidgetPrefs,
 * re-renders every widget and finishes before the network call. A background PUT then confirms the
 * pick, and on failure the previous pick is restored and the widgets are re-rendered.
 */
package tech.teltario.draberen.widget

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * The widget's action surface, with two routes.
 *
 * `draberen://…` links are forwarded to the main app; other links are opened
 * with whatever app handles them.
 *
 * `draberen-widget://react?listen=…&name=…&song=…&mine=…` opens the quick-react
 * picker: a small floating card themed like the widget.
 */
class WidgetActionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a data URI there is nothing to route, so the activity closes at once; finish
        // returns Unit, which lets it serve as the return value.
        val uri = intent?.data ?: return finish()
        if (uri.scheme == "draberen-widget") return showPicker(uri)

        val view = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Pinning the package keeps app-scheme links inside this app even if another app declares
        // the same scheme.
        if (uri.scheme == "draberen") view.setPackage(packageName)
        try {
            startActivity(view)
        } catch (e: ActivityNotFoundException) {
            // No app claims the link → bring this app to the front instead.
            packageManager.getLaunchIntentForPackage(packageName)
                ?.let(::startActivity)
        }
        // The activity finishes on every path, including when neither the link nor the launcher
        // intent could start.
        finish()
    }

    /** dp → px using the resources' display metrics. */
    private fun Float.dp(): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        resources.displayMetrics,
    )

    private fun showPicker(uri: Uri) {
        // A reaction needs a listen id, so a URI without one closes the activity.
        val listenId = uri.getQueryParameter("listen") ?: return finish()
        val owner = uri.getQueryParameter("name").orEmpty()
        val song = uri.getQueryParameter("song").orEmpty()
        // A blank mine, which reactUri sends when you have no reaction, becomes null, so no emoji
        // is highlighted and the remove row stays hidden.
        val mine = uri.getQueryParameter("mine")?.takeIf { it.isNotEmpty() }

        val prefs = WidgetPrefs(this)
        val theme = WidgetTheme.from(prefs.themeJson, prefs.dynamicThemeJson)

        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(20f.dp().toInt(), 20f.dp().toInt(), 20f.dp().toInt(), 14f.dp().toInt())
            background = GradientDrawable().apply {
                setColor(theme.background)
                // Square themes get sharp corners to match the widget's square background.
                cornerRadius = if (theme.square) 0f else 24f.dp()
            }
            elevation = 12f.dp()
            isClickable = true // swallow taps so they never reach the dismiss backdrop
        }
        card.addView(TextView(this).apply {
            text = getString(R.string.react_title, owner)
            setTextColor(theme.text)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            paint.isFakeBoldText = true
            gravity = Gravity.CENTER
        })
        if (song.isNotEmpty()) {
            card.addView(TextView(this).apply {
                text = song
                setTextColor(theme.muted)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                gravity = Gravity.CENTER
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            })
        }

        val emojiRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(0, 14f.dp().toInt(), 0, 4f.dp().toInt())
        }
        for (emoji in QUICK_REACTIONS) {
            emojiRow.addView(TextView(this).apply {
                text = emoji
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
                val pad = 6f.dp().toInt()
                setPadding(pad, pad, pad, pad)
                contentDescription = emoji
                if (emoji == mine) {
                    // The current pick, stamped in the theme's accent.
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        // This keeps the accent's RGB and forces alpha to 0x44: an accent of
                        // 0xFF3366CC becomes 0x443366CC, a translucent disc of the accent colour.
                        setColor((theme.accent and 0x00FFFFFF) or 0x44000000)
                    }
                }
                // Tapping the emoji that is already your pick sends null and turns it off, while
                // any other emoji replaces the pick. The old pick is passed along for rollback.
                setOnClickListener { pick(listenId, mine, if (emoji == mine) null else emoji) }
            })
        }
        card.addView(emojiRow)
        // The remove row appears only when there is a pick to remove.
        if (mine != null) {
            card.addView(TextView(this).apply {
                text = getString(R.string.react_remove)
                setTextColor(theme.muted)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                val pad = 8f.dp().toInt()
                setPadding(pad, pad, pad, pad)
                setOnClickListener { pick(listenId, mine, null) }
            })
        }

        setContentView(FrameLayout(this).apply {
            // An alpha of 110 out of 255 dims the screen behind the card.
            setBackgroundColor(Color.argb(110, 0, 0, 0))
            setOnClickListener { finish() } // tap outside the card → dismiss
            addView(
                card,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER,
                ).apply {
                    val margin = 24f.dp().toInt()
                    setMargins(margin, margin, margin, margin)
                },
            )
        })
    }

    /** A null emoji removes the existing reaction. */
    private fun pick(listenId: String, previous: String?, emoji: String?) {
        // The application context is used because the activity finishes before the background
        // thread ends, and the prefs and renders must outlive it.
        val appCtx = applicationContext
        val prefs = WidgetPrefs(appCtx)
        // Optimistic: reflect instantly, finish, then send in the background and roll
        // back if the server says no.
        prefs.setMyReaction(listenId, emoji)
        WidgetRenderer.renderAll(appCtx)
        finish()
        Thread {
            // On failure the previous pick is written back, or null if there was none.
            if (!send(prefs, listenId, emoji)) {
                prefs.setMyReaction(listenId, previous)
                // Rendering and the toast are posted to the main looper because this code runs on
                // the worker thread.
                Handler(Looper.getMainLooper()).post {
                    WidgetRenderer.renderAll(appCtx)
                    Toast.makeText(appCtx, R.string.react_failed, Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    private fun send(prefs: WidgetPrefs, listenId: String, emoji: String?): Boolean {
        // A missing API URL or device token counts as a failure, so the optimistic pick is rolled
        // back.
        val base = prefs.apiUrl ?: return false
        val token = prefs.deviceToken ?: return false
        // trimEnd drops trailing slashes from the base, so the path joins with a single slash.
        val conn = (URL("${base.trimEnd('/')}/devices/reaction").openConnection() as HttpURLConnection).apply {
            requestMethod = "PUT"
            connectTimeout = 10_000
            readTimeout = 10_000
            // Redirects are not followed, so a 3xx status falls outside 200..299 and counts as a
            // failure.
            instanceFollowRedirects = false
            doOutput = true
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Content-Type", "application/json")
        }
        return try {
            // A null emoji is sent as JSON null, in line with pick's rule that null removes the
            // reaction.
            val body = JSONObject().put("listenId", listenId).put("emoji", emoji ?: JSONObject.NULL).toString()
            conn.outputStream.use { it.write(body.toByteArray()) }
            // Only a 2xx status counts as success.
            conn.responseCode in 200..299
        } catch (e: IOException) {
            false
        } finally {
            // The connection is released on success and failure alike.
            conn.disconnect()
        }
    }

    /**
     * reactUri joins title and artist with " · " and drops empty parts, so a song with no artist
     * shows only its title; its scheme is the one onCreate routes to the picker.
     */
    companion object {
        private const val APP_SCHEME = "draberen"
        private const val REACT_SCHEME = "draberen-widget"
        /** Emoji offered in the quick-react picker. */
        private val QUICK_REACTIONS = listOf("❤️", "🔥", "😂", "😮", "😢", "👏")

        /** Builds the URI that opens the quick-react picker for a friend's listen. */
        internal fun reactUri(listenId: String, friend: WidgetFriend): Uri =
            Uri.Builder()
                .scheme(REACT_SCHEME).authority("react")
                .appendQueryParameter("listen", listenId)
                .appendQueryParameter("name", friend.name)
                .appendQueryParameter(
                    "song",
                    listOf(friend.title, friend.artist).filter { it.isNotEmpty() }.joinToString(" · "),
                )
                // An absent pick travels as ?mine= — the picker reads blank as nothing.
                .appendQueryParameter("mine", friend.myReaction.orEmpty())
                .build()
    }
}
