// Stand-ins for renamed Wear ProtoLayout / tiles proto classes in package app.layout (not served
// under these names): element modifiers, device parameters, layout and resources messages.
package app.layout

import androidx.wear.protolayout.protobuf.MessageBuilder
import proto.DeviceParamsMsg
import proto.Msg

class ElementModifiers : Msg() {
    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(ElementModifiers())
        @JvmStatic fun setClickable(m: ElementModifiers, v: Msg) = m.put("clickable", v)
        @JvmStatic fun setPadding(m: ElementModifiers, v: Msg) = m.put("padding", v)
        @JvmStatic fun setBackground(m: ElementModifiers, v: Msg) = m.put("background", v)
        @JvmStatic fun setSemantics(m: ElementModifiers, v: Msg) = m.put("semantics", v)
        @JvmStatic fun setMetadata(m: ElementModifiers, v: Msg) = m.put("metadata", v)
    }
}

/** Device parameters, as a tile request carries them. */
class DeviceParameters(widthDp: Int, heightDp: Int, round: Boolean) : DeviceParamsMsg(widthDp, heightDp, round) {
    companion object {
        @JvmStatic fun getDefaultInstance() = DeviceParameters(192, 192, true)
    }
}

/** A layout: its root element. */
class LayoutMsg(root: proto.LayoutElementMsg) : Msg() {
    init { put("root", root) }
    val root get() = fields["root"] as proto.LayoutElementMsg
}

/** Resources. */
class ResourcesMsg : Msg() {
    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(ResourcesMsg())
        @JvmStatic fun setVersion(m: ResourcesMsg) = m.put("version", "")
    }
}
