/*
 * Drives the watch tile through TileHost against a local ApiServer and checks the texts, colour
 * and click targets it renders when signed out, unreachable, signed in, friendless and holding a
 * refused token, plus the comparator that orders friends. Each test instance starts its own server
 * and writes its url to apiBaseUrl before the tile service is built. signIn registers a watch
 * token on that server and stores it in the accent preferences, so it must run before the tile is
 * requested.
 */
package tech.teltario.draberen.wear

import android.app.Application
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import api.ApiServer
import app.draberen.AccentPrefs
import app.draberen.ChainedComparator
import app.draberen.NowPlaying
import app.draberen.PlayingFirstComparator
import app.draberen.apiBaseUrl
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tiles.TileHost

@RunWith(RobolectricTestRunner::class)
class TileTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val api = ApiServer().start().also { apiBaseUrl = it.url }
    private val prefs = AccentPrefs(app).prefs
    private val host = TileHost(Robolectric.buildService(FriendsTileService::class.java).create().get())

    @After fun stop() = api.close()

    private fun signIn(userId: String, username: String) {
        // The server resolves this token to userId through watchTokens, but the "userId"
        // preference gets the username, which the /watch endpoints compare with ?user= and answer
        // 403 on a mismatch.
        api.watchTokens["watch-$username"] = userId
        prefs.edit().putString("token", "watch-$username").putString("userId", username).apply()
    }

    private fun texts() = TileHost.texts(host.request())

    @Test
    fun signedOutAndUnreachable() {
        assertEquals(listOf("draberen", "Open the app to sign in", "Open"), texts())
        signIn("u1", "mira")
        // Closing the server makes the signed-in request fail; @After then closes it a second
        // time.
        api.close()
        assertEquals(listOf("Friends", "Can't reach draberen", "Open"), texts())
    }

    @Test
    fun friendRowsInTheAccentWithAnOpenButton() {
        signIn("u1", "mira")
        val tile = host.request()
        assertEquals(
            listOf("Listening now", "Otto ●", "Paper Lanterns · The Quiet Hours", "Open"),
            TileHost.texts(tile),
        )
        assertEquals(Color.parseColor("#ff4f8b"), TileHost.colorOf(tile, "Listening now"))
        assertEquals(mapOf("open-list" to MainActivity::class.java.name, "open" to MainActivity::class.java.name), TileHost.clickables(tile))

        // Otto pauses: nobody plays, and the two latest show.
        (URL("${api.url}/devices/now-playing").openConnection() as HttpURLConnection).run {
            // The title matches the stored listen, so the server keeps its listen id, and since
            // the state is not playing it sends no listening event; reading responseCode is what
            // sends the request.
            requestMethod = "POST"; doOutput = true
            setRequestProperty("Authorization", "Bearer dev-otto")
            outputStream.use { it.write("""{"state":"paused","track":{"title":"Paper Lanterns","artist":"The Quiet Hours"}}""".toByteArray()) }
            responseCode
        }
        assertEquals(
            listOf("Nobody's playing", "Otto · just now", "Paper Lanterns · The Quiet Hours", "Lena · 1h", "Harbour Lights · Nell Ashby", "Open"),
            texts(),
        )
        // Otto's friend Mira never listened: she has no row.
        signIn("u2", "otto")
        assertEquals(listOf("Nobody's playing", "Lena · 1h", "Harbour Lights · Nell Ashby", "Open"), texts())
    }

    @Test
    fun noFriendsRefusedTokenResourcesAndUpdates() {
        signIn("u4", "nora")
        assertEquals(listOf("Friends", "Follow friends in the app", "Open"), texts())
        assertEquals(Color.parseColor("#7c8cff"), AccentPrefs(app).loadAccent().color)

        // A token missing from watchTokens gets 401. The first request shows the unreachable text
        // and drops the token, so the next one falls back to the sign-in prompt.
        prefs.edit().putString("token", "watch-revoked").apply()
        assertEquals("Can't reach draberen", texts()[1])
        assertNull(prefs.getString("token", null))
        assertEquals("Open the app to sign in", texts()[1])

        host.resources()
        // resources() is called first so this count is the baseline; the update request must add
        // exactly one tile request.
        val asked = host.tiles.size
        tiles.TileUpdater.of(app).requestUpdate()
        assertEquals(asked + 1, host.tiles.size)
    }

    @Test
    fun playingFirstThenMostRecent() {
        val friends = listOf(
            NowPlaying("a", "", "", false, 300), NowPlaying("b", "", "", true, 100),
            NowPlaying("c", "", "", false, 500), NowPlaying("d", "", "", true, 200),
        )
        // Playing rows come first, and each group is ordered by the last field, descending: d
        // (200) before b (100), then c (500) before a (300).
        assertEquals(listOf("d", "b", "c", "a"), friends.sortedWith(ChainedComparator(PlayingFirstComparator(), 0)).map { it.name })
    }
}
