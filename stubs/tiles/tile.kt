// Stand-ins for renamed Wear ProtoLayout layout helpers (see buttons.kt).
package tile

import layout.BoxNode
import layout.DpValue
import layout.LayoutFactory

object SpacerSizes {
    @JvmField val round: DpValue = LayoutFactory.dp(8f)
    @JvmField val square: DpValue = LayoutFactory.dp(4f)
}

/** A tile's layout: its root box. */
class TileLayout(@JvmField val root: BoxNode) {
    companion object {
        /** The root's metadata bytes; byte 3 holds the parts present. */
        @JvmField val metadataTemplate = byteArrayOf(0x4C, 0x59, 0x54, 0, 1)
    }
}
