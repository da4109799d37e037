// Stand-ins for renamed Wear tiles wrappers: a layout from a tile layout, and resources.
package l1

import app.layout.o2_2
import tile.TileLayout

/** A layout: [b] is its proto. */
class q_2(@JvmField val b: o2_2) {
    companion object {
        @JvmStatic fun a(layout: TileLayout) = q_2(o2_2(layout.root.toProto()))
    }
}

/** Resources. */
class r_2(@JvmField val proto: app.layout.i2_2)
