// Stand-ins for Wear tiles proto messages (not served under the names the tile code uses): the
// tile request and the tile.
package proto

import androidx.wear.protolayout.protobuf.MessageBuilder
import app.layout.DeviceParameters
import app.layout.LayoutMsg

/** A tile request: the device's parameters, when the host sends them. */
class TileRequestMsg(private val device: DeviceParameters?) : Msg() {
    fun hasDeviceConfiguration() = device != null
    fun getDeviceConfiguration() = device!!
}

/** A tile. */
class TileMsg : Msg() {
    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(TileMsg())
        @JvmStatic fun setResourcesVersion(m: TileMsg) = m.put("resourcesVersion", "")
        /** Sets the freshness interval (none: the app asks for updates). */
        @JvmStatic fun setFreshnessIntervalMillis(m: TileMsg) = m.put("freshnessIntervalMillis", 0L)
        @JvmStatic fun setLayout(m: TileMsg, layout: LayoutMsg) = m.put("layout", layout)
    }
}
