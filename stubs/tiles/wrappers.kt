// Stand-ins for Wear tiles classes that the decompiled tile code calls (not served under the
// names it uses): the tile updater, the request, the built tile, a layout from a tile layout, and
// resources.
package tiles

import android.content.Context
import app.layout.LayoutMsg
import tile.TileLayout

/**
 * The tile updater: [requestUpdate] asks the tile host to request the app's tile again. The host
 * is another program (the watch's tile renderer); its stand-in listens through [onUpdateRequested].
 */
class TileUpdater private constructor(private val context: Context) {
    fun requestUpdate() {
        onUpdateRequested?.invoke(context)
    }

    companion object {
        @JvmStatic fun of(context: Context) = TileUpdater(context.applicationContext)

        @Volatile @JvmStatic var onUpdateRequested: ((Context) -> Unit)? = null
    }
}

/** A tile request: [proto] is its message. */
class TileRequest(@JvmField val proto: proto.TileRequestMsg)

/** A built tile. */
class Tile(@JvmField val proto: proto.TileMsg)

/** A layout: [proto] is its message. */
class Layout(@JvmField val proto: LayoutMsg) {
    companion object {
        @JvmStatic fun of(layout: TileLayout) = Layout(LayoutMsg(layout.root.toProto()))
    }
}

/** Resources. */
class Resources(@JvmField val proto: app.layout.ResourcesMsg)
