// Stand-ins for the Wear tiles host side (not served under these names): the base tile service
// with the request entry points the host calls, and TileHost, a plain stand-in for the watch's
// tile renderer (another program) that requests the tile, reads it back and asks again when the
// app requests an update (TileUpdater).
package tiles

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.layout.DeviceParameters
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.TimeUnit
import proto.LayoutElementMsg
import proto.Msg
import proto.TextMsg

abstract class TileServiceBase : Service() {
    abstract fun onTileRequest(request: TileRequest): ListenableFuture<*>
    abstract fun onTileResourcesRequest(request: Any?): ListenableFuture<*>
    override fun onBind(intent: Intent?): IBinder? = null
}

/** Requests the tile from [service] as the tile renderer does, on a screen of the given size. */
class TileHost(private val service: TileServiceBase, private val screen: DeviceParameters = DeviceParameters.getDefaultInstance()) {
    /** The tiles received, the latest last. */
    val tiles = mutableListOf<Tile>()

    init {
        TileUpdater.onUpdateRequested = { request() }
    }

    fun request(): Tile =
        (service.onTileRequest(TileRequest(proto.TileRequestMsg(screen))).get(30, TimeUnit.SECONDS) as Tile).also { tiles += it }

    fun resources() = service.onTileResourcesRequest(null).get(30, TimeUnit.SECONDS) as Resources

    companion object {
        /** Every text of a tile, in layout order. */
        @JvmStatic fun texts(tile: Tile): List<String> = walk(tile.root()).filterIsInstance<TextMsg>().map { it["text"] as String }

        /** The launch targets of a tile's clickables: id -> activity class. */
        @JvmStatic fun clickables(tile: Tile): Map<String, String> = walk(tile.root()).mapNotNull { it["clickable"] as Msg? }.associate {
            val activity = ((it["onClick"] as Msg)["launchAction"] as Msg)["androidActivity"] as Msg
            it["id"] as String to activity["className"] as String
        }

        /** The colour of the text [text]. */
        @JvmStatic fun colorOf(tile: Tile, text: String): Int? =
            walk(tile.root()).filterIsInstance<TextMsg>().firstOrNull { it["text"] == text }?.let { (it["color"] as proto.ColorMsg).getArgb() }

        /** Every message in the tree, parents first. */
        private fun walk(msg: Any?): List<Msg> = when (msg) {
            is Msg -> listOf(msg) + msg.fields.values.flatMap { walk(it) }
            is List<*> -> msg.flatMap { walk(it) }
            else -> emptyList()
        }

        private fun Tile.root(): LayoutElementMsg = ((proto["layout"] as app.layout.LayoutMsg).root)
    }
}
