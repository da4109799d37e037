/*
 * Exercises the home-screen widgets under Robolectric. Placed widgets are read through the shadow
 * AppWidgetManager, list rows through FriendsWidgetService's factory, and row taps through
 * WidgetActionActivity. Data reaches WidgetPrefs from a fresh ApiServer once the reader module is
 * configured with the server's url and a device token and the refresh work is run by name. The
 * tests then check texts, colours, launched intents, an optimistic reaction and its rollback, and
 * the rules for themes and relative times.
 */
package tech.teltario.draberen.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import api.ApiServer
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.ExpoHost
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tech.teltario.draberen.MainActivity
import tech.teltario.draberen.initWork
import tech.teltario.draberen.nowplaying.NowPlayingReaderModule
import tech.teltario.draberen.runWork
import tech.teltario.draberen.waitFor

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val api = ApiServer().start()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private val reader = ExpoHost(NowPlayingReaderModule(), AppContext(app))

    /**
     * Work is initialised before each test so runWork can execute the refresh job by name.
     */
    @Before fun setUp() = initWork(app)

    @After fun stop() = api.close()

    /**
     * Only visible, non-empty TextViews count, in child order, so hidden or blank views never show
     * up in assertions.
     */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { view.visibility == View.VISIBLE && it.isNotEmpty() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The list rows as the home screen shows them, through the widget's list service. */
    private fun rows(): List<List<String>> {
        // A new service and factory are built on each call, and onDataSetChanged must run before
        // count and getViewAt return any rows.
        val factory = Robolectric.buildService(FriendsWidgetService::class.java).create().get().onGetViewFactory(Intent())
        factory.onDataSetChanged()
        return (0 until factory.count).map { texts(factory.getViewAt(it).apply(app, FrameLayout(app))) }
    }

    /** Mira's phone reports what she plays. */
    private fun miraPlays() = (URL("${api.url}/devices/now-playing").openConnection() as HttpURLConnection).run {
        // The track and the cover colours travel in one body; reading responseCode is what sends
        // the request.
        requestMethod = "POST"; doOutput = true
        setRequestProperty("Authorization", "Bearer dev-mira")
        outputStream.use { it.write("""{"state":"playing","track":{"title":"Tidal Interlude","artist":"The Quiet Hours"},"cover":{"base":"#102030","accent":"#ff8800"}}""".toByteArray()) }
        responseCode
    }

    @Test
    fun placedWidgetsShowSignedOutThenTheFeed() {
        val friends = widgets.createWidget(FriendsWidgetProvider::class.java, R.layout.friends_widget)
        val song = widgets.createWidget(YourSongWidgetProvider::class.java, R.layout.your_song_widget)
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(song, Bundle().apply {
            // A minimum width of 250 and a maximum height of 110 give the song widget a size to
            // lay out for.
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 110)
        })
        assertEquals(listOf("Friends", "Open Draberen to sign in"), texts(widgets.getViewFor(friends)))
        assertEquals(listOf("Open Draberen to sign in"), texts(widgets.getViewFor(song)))

        assertEquals(200, miraPlays())
        // After this call the refresh work has a server and a token to fetch the feed with.
        reader.call("configure", api.url, "dev-mira", listOf<String>())
        runWork(app, "draberen.widget.refresh")
        // The work can finish after runWork returns, so the test polls until the song widget shows
        // the posted track.
        waitFor("feed") { texts(widgets.getViewFor(song)) == listOf("Playing now", "Tidal Interlude", "The Quiet Hours") }
        assertTrue("1 listening now" in texts(widgets.getViewFor(friends)))
        // Mira's palette from the feed, and the backdrop drawn from her song's colours.
        assertEquals(Color.parseColor("#eef5ef"), widgets.getViewFor(friends).findViewById<TextView>(R.id.widget_title).currentTextColor)
        assertTrue(widgets.getViewFor(song).findViewById<ImageView>(R.id.song_bg).drawable is BitmapDrawable)
        // The title opens the phone app.
        widgets.getViewFor(friends).findViewById<View>(R.id.widget_title).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // The user's own row comes first, then friends newest first; playing rows end in "● now"
        // and the others in their age.
        assertEquals(
            listOf(
                listOf("You", "Tidal Interlude · The Quiet Hours", "● now"),
                listOf("Otto", "Paper Lanterns · The Quiet Hours", "● now"),
                listOf("Lena", "Harbour Lights · Nell Ashby", "1h"),
            ),
            rows(),
        )

        // The refresh button asks for another refresh, dimmed until the worker is done.
        widgets.getViewFor(friends).findViewById<View>(R.id.widget_refresh).performClick()
        // Idling the main looper lets the click's handling run, which sets the refreshing flag
        // until the work completes.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(WidgetPrefs(app).refreshing)
        runWork(app, "draberen.widget.refresh")
        waitFor("refreshed") { !WidgetPrefs(app).refreshing }

        // Clearing the reader signs both widgets out at once, without another refresh.
        reader.call("clear")
        assertEquals(listOf("Friends", "Open Draberen to sign in"), texts(widgets.getViewFor(friends)))
    }

    @Test
    fun rowsOpenLinksAndQuickReactSetsAReaction() {
        widgets.createWidget(FriendsWidgetProvider::class.java, R.layout.friends_widget)
        reader.call("configure", api.url, "dev-mira", listOf<String>())
        runWork(app, "draberen.widget.refresh")
        waitFor("feed") { rows().size == 2 }

        val profile = Robolectric.buildActivity(WidgetActionActivity::class.java, Intent().setData(Uri.parse("draberen://u/otto"))).setup()
        val opened = shadowOf(profile.get()).nextStartedActivity
        // The deep link is passed on as a view intent limited to this package that resolves to
        // MainActivity, and the action activity finishes itself.
        assertEquals("draberen://u/otto" to app.packageName, opened.dataString to opened.`package`)
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(opened, 0)!!.activityInfo.name)
        assertTrue(profile.get().isFinishing)

        // Rows are built from the friends JSON cached in WidgetPrefs, which also supplies the
        // listen id that the picker needs.
        val otto = WidgetFriend.fromArray(JSONArray(WidgetPrefs(app).friendsJson)).first { it.name == "Otto" }
        val picker = Robolectric.buildActivity(WidgetActionActivity::class.java, Intent().setData(WidgetActionActivity.reactUri(otto.listenId!!, otto))).setup().get()
        assertTrue(texts(picker.window.decorView).containsAll(listOf("React to Otto", "Paper Lanterns · The Quiet Hours", "🔥")))
        picker.window.decorView.findViewWithText("🔥").performClick()
        // The reaction shows in the row right away, before the server has it, and the next wait
        // confirms that the server received it.
        assertEquals(listOf("Otto", "Paper Lanterns · The Quiet Hours", "● now", "🔥"), rows()[0])
        waitFor("server") { api.reactions[otto.listenId]?.get("u1") == "🔥" }

        // A reaction the server refuses (its listen is gone) is rolled back.
        WidgetPrefs(app).friendsJson = WidgetPrefs(app).friendsJson!!.replace(otto.listenId!!, "l-gone")
        val gone = WidgetFriend.fromArray(JSONArray(WidgetPrefs(app).friendsJson)).first { it.name == "Otto" }
        // No friend's latest listen has the swapped-in id, so PUT /devices/reaction answers 404.
        val again = Robolectric.buildActivity(WidgetActionActivity::class.java, Intent().setData(WidgetActionActivity.reactUri("l-gone", gone))).setup().get()
        again.window.decorView.findViewWithText("😂").performClick()
        waitFor("rollback") { ShadowToast.showedToast("Couldn't save that reaction") }
        // After the refusal the row shows the earlier reaction again instead of the new one.
        assertEquals("🔥", rows()[0][3])
    }

    @Test
    fun themeAndAgoRules() {
        val song = """{"base":"#102030","accent":"#ff8800"}"""
        // With dynamic on and song colours given, the background is the song's base colour.
        assertEquals(Color.parseColor("#102030"), WidgetTheme.from("""{"dynamic":true}""", song).background)
        assertEquals(false, WidgetTheme.from("""{"dynamic":true}""", null).fromSong)
        // An accent too short to parse gives the same theme as no theme at all.
        assertEquals(WidgetTheme.from(null), WidgetTheme.from("""{"accent":"#12"}""", song))
        val now = System.currentTimeMillis()
        fun iso(agoMs: Long) = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", java.util.Locale.US)
            .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date(now - agoMs))
        // 10 s gives "just now", 300,000 ms is 5m, 7,500,000 ms (125 min) is 2h, 260,000,000 ms
        // (about 72 h) is 3d, and an old fixed timestamp gives an empty string.
        assertEquals(listOf("just now", "5m", "2h", "3d", ""), listOf(iso(10_000), iso(300_000), iso(7_500_000), iso(260_000_000), "2024-01-01T00:00:00Z").map(WidgetRenderer::ago))
    }

    private fun View.findViewWithText(text: String): View {
        if (this is TextView && this.text.toString() == text) return this
        // runCatching swallows a child's NoSuchElementException so the search moves on to the next
        // sibling; the first match in depth-first order wins.
        if (this is ViewGroup) for (i in 0 until childCount) runCatching { return getChildAt(i).findViewWithText(text) }
        throw NoSuchElementException(text)
    }
}
