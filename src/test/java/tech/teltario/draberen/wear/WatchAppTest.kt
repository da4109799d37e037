/*
 * Runs the watch app's MainActivity under Robolectric against a fresh ApiServer for each test,
 * reading the screen as a flat list of the texts in the unmerged semantics tree. Tests pair by
 * scraping the code off the screen and linking it as the phone would, then react, sign out, retry
 * a failed feed and fall back to pairing when the token is refused. The last test calls SyncWorker
 * directly with compose states that it fills with the current pair code and a message, checking
 * code renewal and the server's limit of five codes a minute.
 */
package tech.teltario.draberen.wear

import android.app.Application
import android.graphics.Color
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import api.ApiServer
import app.draberen.AccentPrefs
import app.draberen.SyncWorker
import app.draberen.accentColor
import app.draberen.apiBaseUrl
import android.os.Looper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.net.URL
import androidx.compose.ui.graphics.toArgb
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WatchAppTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val api = ApiServer().start().also { apiBaseUrl = it.url }
    private val prefs = AccentPrefs(app).prefs
    private var tileUpdates = 0

    @After fun stop() = api.close()

    /**
     * Collects Text values depth first, a node's own text before its children's, so the list order
     * follows the tree order.
     */
    private fun texts(): List<String> = rule.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
        fun walk(n: androidx.compose.ui.semantics.SemanticsNode): List<String> =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap(::walk)
        walk(root)
    }

    private fun waitForText(text: String) = rule.waitUntil(15_000) {
        // Advances the test clock on each check so the app's timed polls and animations keep
        // moving while the test waits.
        rule.mainClock.advanceTimeBy(500)
        texts().any { it == text }
    }

    private fun start() {
        // Set before launch so the tile refresh requests made during sign-in are counted.
        tiles.TileUpdater.onUpdateRequested = { tileUpdates++ }
        ActivityScenario.launch(MainActivity::class.java)
    }

    @Test
    fun pairsShowsTheFeedReactsAndSignsOut() {
        start()
        rule.waitUntil(15_000) { texts().any { it.matches(Regex("[A-Z0-9]{3} [A-Z0-9]{3} [A-Z0-9]")) } }
        // The code is shown as groups of three, three and one characters; without the spaces it is
        // the seven-character code the server issued.
        val code = texts().first { it.matches(Regex("[A-Z0-9]{3} [A-Z0-9]{3} [A-Z0-9]")) }.replace(" ", "")

        // The phone app links the code.
        val link = (URL("${api.url}/watch/pair/link").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true
            setRequestProperty("Authorization", "Bearer dev-mira")
            outputStream.use { it.write("""{"code":"$code"}""".toByteArray()) }
            responseCode
        }
        // The server marks the code as linked, so the watch's next poll of /watch/pair/<code>
        // receives a token.
        assertEquals(200, link)
        waitForText("Paper Lanterns")
        val feed = texts()
        assertTrue("newest first", feed.indexOf("Paper Lanterns") < feed.indexOf("Harbour Lights"))
        assertEquals("mira", prefs.getString("userId", null))
        assertTrue(prefs.getString("token", null)!!.startsWith("watch-"))
        // The accent comes from /watch/account and can arrive after the feed shows, hence the
        // wait.
        rule.waitUntil(5_000) { AccentPrefs(app).loadAccent().primary == Color.parseColor("#ff4f8b") }
        assertTrue(tileUpdates >= 1)

        // The reaction is posted from a worker thread (HttpURLConnection asks for a proxy on its caller's).
        val onMain = mutableListOf<Boolean>()
        val proxies = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            // Only requests to /watch/reactions are recorded, each with whether select ran on the
            // main looper's thread; connectFailed does nothing.
            override fun select(uri: URI) = proxies.select(uri).also { if (uri.path == "/watch/reactions") onMain += Looper.getMainLooper().isCurrentThread }
            override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) = Unit
        })
        rule.onNodeWithText("Paper Lanterns").performClick()
        waitForText("🔥")
        rule.onNodeWithText("🔥").performClick()
        rule.waitUntil(5_000) { api.reactions.values.any { it["u1"] == "🔥" } }
        ProxySelector.setDefault(proxies)
        // Exactly one reaction request was made, and it was not on the main thread.
        assertEquals(listOf(false), onMain)

        waitForText("Sign out")
        rule.onNodeWithText("Sign out").performClick()
        rule.waitUntil(15_000) { texts().any { it == "In the phone app: Settings › Link a watch" } }
        assertNull(prefs.getString("token", null))
    }

    @Test
    fun failedFeedOffersRetry() {
        prefs.edit().putString("token", "dev-lena").putString("userId", "lena").apply()
        // Starting and then shutting down a MockWebServer gives a real local URL whose port
        // refuses connections, so requests fail at once.
        val nowhere = okhttp3.mockwebserver.MockWebServer().run { start(); shutdown(); url("/").toString() } // nothing listens there
        apiBaseUrl = nowhere
        start()
        waitForText("Retry")
        apiBaseUrl = api.url
        rule.onNodeWithText("Retry").performClick()
        waitForText("Paper Lanterns")
        // A reaction that can't be posted leaves the app on the feed.
        apiBaseUrl = nowhere
        rule.onNodeWithText("Paper Lanterns").performClick()
        waitForText("🔥")
        rule.onNodeWithText("🔥").performClick()
        // Sign out is on the feed screen, so finding it shows that the failed post left the app
        // there.
        waitForText("Sign out")
    }

    @Test
    fun refusedTokenReturnsToPairing() {
        // The server answers 401 to a token it does not know. The red accentPrimary lets the test
        // check that the stored accent is reset as well.
        prefs.edit().putString("token", "watch-revoked").putString("userId", "mira").putInt("accentPrimary", Color.RED).apply()
        start()
        rule.waitUntil(15_000) { texts().any { it == "In the phone app: Settings › Link a watch" } }
        assertNull(prefs.getString("token", null))
        assertEquals(accentColor.toArgb(), AccentPrefs(app).loadAccent().primary)
    }

    @Test
    fun pairingLoopRenewsExpiringCodesAndBacksOffWhenRefused() = kotlinx.coroutines.test.runTest {
        api.pairSeconds = 5 // expires before the first poll would be due: a new code each round
        val code = androidx.compose.runtime.mutableStateOf<String?>(null)
        val message = androidx.compose.runtime.mutableStateOf<String?>(null)
        val codes = mutableSetOf<String>()
        // The first argument does nothing here; code and message are the states the worker fills
        // while pairing.
        val loop = launch { SyncWorker({ _, _ -> }, app, code, message)() }
        // yield lets the launched worker run under runTest's dispatcher, and the short real sleep
        // gives HTTP calls time to return; every code seen is kept.
        while (message.value == null) {
            code.value?.let(codes::add)
            kotlinx.coroutines.yield()
            Thread.sleep(5)
        }
        // After five codes within a minute the server answers 429, which the worker turns into
        // this message and a cleared code.
        assertEquals("Too many tries. Wait a few minutes.", message.value)
        assertNull(code.value)
        assertTrue(codes.size >= 2)
        // runTest waits for its child coroutines, so the loop is cancelled to let the test finish.
        loop.cancel()
    }
}
