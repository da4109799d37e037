// Stand-ins for renamed Wear tiles proto classes: the tile request and the tile.
package u1

import androidx.wear.protolayout.protobuf.v_2
import app.layout.H_2
import app.layout.o2_2
import proto.Msg

/** A tile request: the device's parameters, when the host sends them. */
class h_2(private val device: H_2?) : Msg() {
    fun x() = device != null
    fun u() = device!!
}

/** A tile. */
class j_2 : Msg() {
    companion object {
        @JvmStatic fun B() = v_2(j_2())
        /** Sets the resources version. */
        @JvmStatic fun r(m: j_2) = m.put("resourcesVersion", "")
        /** Sets the freshness interval (none: the app asks for updates). */
        @JvmStatic fun s(m: j_2) = m.put("freshnessIntervalMillis", 0L)
        @JvmStatic fun t(m: j_2, layout: o2_2) = m.put("layout", layout)
    }
}
