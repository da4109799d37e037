// Stand-ins for the Wear tiles host side (not served under these names): the base tile service
// with the request entry points the host calls, and TileHost, a plain stand-in for the watch's
// tile renderer (another program) that requests the tile, reads it back and asks again when the
// app requests an update (t1.u_2).
package tiles

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.layout.H_2
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.TimeUnit
import proto.LayoutElementMsg
import proto.Msg
import proto.TextMsg

abstract class TileServiceBase : Service() {
    abstract fun onTileRequest(request: m1.j_2): ListenableFuture<*>
    abstract fun onTileResourcesRequest(request: Any?): ListenableFuture<*>
    override fun onBind(intent: Intent?): IBinder? = null
}

/** Requests the tile from [service] as the tile renderer does, on a screen of the given size. */
class TileHost(private val service: TileServiceBase, private val screen: H_2 = H_2.t()) {
    /** The tiles received, the latest last. */
    val tiles = mutableListOf<t1.j_2>()

    init {
        t1.u_2.onUpdateRequested = { request() }
    }

    fun request(): t1.j_2 =
        (service.onTileRequest(m1.j_2(u1.h_2(screen))).get(30, TimeUnit.SECONDS) as t1.j_2).also { tiles += it }

    fun resources() = service.onTileResourcesRequest(null).get(30, TimeUnit.SECONDS) as l1.r_2

    companion object {
        /** Every text of a tile, in layout order. */
        @JvmStatic fun texts(tile: t1.j_2): List<String> = walk(tile.root()).filterIsInstance<TextMsg>().map { it["text"] as String }

        /** The launch targets of a tile's clickables: id -> activity class. */
        @JvmStatic fun clickables(tile: t1.j_2): Map<String, String> = walk(tile.root()).mapNotNull { it["clickable"] as Msg? }.associate {
            val activity = ((it["onClick"] as Msg)["launchAction"] as Msg)["androidActivity"] as Msg
            it["id"] as String to activity["className"] as String
        }

        /** The colour of the text [text]. */
        @JvmStatic fun colorOf(tile: t1.j_2, text: String): Int? =
            walk(tile.root()).filterIsInstance<TextMsg>().firstOrNull { it["text"] == text }?.let { (it["color"] as proto.ColorMsg).getArgb() }

        /** Every message in the tree, parents first. */
        private fun walk(msg: Any?): List<Msg> = when (msg) {
            is Msg -> listOf(msg) + msg.fields.values.flatMap { walk(it) }
            is List<*> -> msg.flatMap { walk(it) }
            else -> emptyList()
        }

        private fun t1.j_2.root(): LayoutElementMsg = ((proto["layout"] as app.layout.o2_2).root)
    }
}
