package tech.teltario.draberen.wear

import androidx.test.core.app.ApplicationProvider
import api.ApiServer
import app.draberen.AccentPrefs
import app.draberen.apiBaseUrl
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tiles.TileHost

/** Sends tile requests to the tile service as the watch's tile host does, and prints the tiles (README). */
@RunWith(RobolectricTestRunner::class)
class TileHostExample {
    @Test
    fun tile() {
        ApiServer().start().use { api ->
            apiBaseUrl = api.url
            val host = TileHost(Robolectric.buildService(FriendsTileService::class.java).create().get())
            println("Signed out: " + TileHost.texts(host.request()))
            // A watch paired as mira (what pairing stores), then the app asks for an update.
            api.watchTokens["watch-example"] = "u1"
            AccentPrefs(ApplicationProvider.getApplicationContext()).prefs.edit()
                .putString("token", "watch-example").putString("userId", "mira").apply()
            tiles.TileUpdater.of(ApplicationProvider.getApplicationContext()).requestUpdate()
            val tile = host.tiles.last()
            println("Signed in:  " + TileHost.texts(tile))
            println("Taps:       " + TileHost.clickables(tile))
            println("Title colour: #%08x".format(TileHost.colorOf(tile, TileHost.texts(tile).first())))
        }
    }
}
