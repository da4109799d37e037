// Stand-ins for renamed Wear ProtoLayout builder types (not served under these names): layout
// nodes over the proto stand-ins, sizes, and the request context. They keep what they are given.
package layout

import fingerprint.NodeFingerprint
import proto.BoxMsg
import proto.ContainerDimensionMsg
import proto.DpMsg
import proto.LayoutElementMsg
import proto.Msg
import proto.RowMsg
import proto.SpacerDimensionMsg
import proto.WrappedDimensionMsg

/** A built layout element. */
abstract class LayoutNode(@JvmField val fingerprint: NodeFingerprint) {
    abstract fun toProto(): LayoutElementMsg
    fun getFingerprint() = fingerprint

    companion object {
        /** The node for an element read back from a proto. */
        @JvmStatic fun fromProto(element: LayoutElementMsg): LayoutNode = when (val box = element["box"]) {
            is BoxMsg -> BoxNode(box, NodeFingerprint(0))
            else -> ElementNode(element, NodeFingerprint(0))
        }
    }
}

/** Any element, by its proto. */
class ElementNode(private val element: LayoutElementMsg, fingerprint: NodeFingerprint) : LayoutNode(fingerprint) {
    constructor(kind: String, element: Msg, fingerprint: NodeFingerprint) : this(LayoutElementMsg(kind, element), fingerprint)
    override fun toProto() = element
}

class BoxNode(@JvmField val proto: BoxMsg, fingerprint: NodeFingerprint) : LayoutNode(fingerprint) {
    override fun toProto() = LayoutElementMsg("box", proto)

    @Suppress("UNCHECKED_CAST")
    fun getContents(): List<LayoutNode> = (proto["contents"] as List<LayoutElementMsg>?).orEmpty().map { fromProto(it) }
}

class RowNode(@JvmField val proto: RowMsg, fingerprint: NodeFingerprint, flags: Int) : LayoutNode(fingerprint) {
    override fun toProto() = LayoutElementMsg("row", proto)
}

/** A text element. */
class TextNode(@JvmField val proto: Msg, fingerprint: NodeFingerprint) : LayoutNode(fingerprint) {
    override fun toProto() = LayoutElementMsg("text", proto)
    override fun toString() = "Text(" + proto["text"] + ")"
}

/** A width or height: dp, wrap or expand. */
abstract class ContainerSize(@JvmField val fingerprint: NodeFingerprint) {
    abstract fun toContainerDimensionProto(): ContainerDimensionMsg
    fun getFingerprint() = fingerprint
}

class DpValue(@JvmField val proto: DpMsg, fingerprint: NodeFingerprint) : ContainerSize(fingerprint) {
    fun getDynamicValue(): Any? = null
    override fun toContainerDimensionProto() = ContainerDimensionMsg("linearDimension", proto)
    fun toSpacerDimensionProto() = SpacerDimensionMsg(proto)

    companion object {
        @JvmStatic fun fromProto(proto: DpMsg) = DpValue(proto, NodeFingerprint(1).apply { recordPropertyUpdate(1, proto.getValue().toBits()) })
    }
}

class WrapSize(@JvmField val proto: WrappedDimensionMsg, fingerprint: NodeFingerprint) : ContainerSize(fingerprint) {
    override fun toContainerDimensionProto() = ContainerDimensionMsg("wrappedDimension", proto)
}

class ExpandSize : ContainerSize(NodeFingerprint(2)) {
    override fun toContainerDimensionProto() = ContainerDimensionMsg("expandedDimension", true)
}

object LayoutFactory {
    @JvmField val expand: ContainerSize = ExpandSize()
    @JvmField val wrap = WrapSize(WrappedDimensionMsg(), NodeFingerprint(3))
    @JvmStatic fun dp(value: Float) = DpValue.fromProto(DpMsg(value))
}

/** What a layout is built for: the device's parameters. */
class RequestContext(@JvmField val deviceParams: Any, flags: Int)
