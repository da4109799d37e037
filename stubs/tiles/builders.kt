// Stand-in for the renamed ProtoLayout builder that stands for several builders by [kind] (19 box,
// 20 column, 22 row, 23 spacer, 21 text style, 26 padding; 24, 25 and 28 wrap a built colour,
// clickable or string prop). Every value set goes into its proto, so the tile can be read back.
package builders

import androidx.wear.protolayout.protobuf.MessageBuilder
import fingerprint.NodeFingerprint
import layout.BoxNode
import layout.ContainerSize
import layout.DpValue
import layout.ElementNode
import layout.LayoutNode
import proto.BoxMsg
import proto.BoxMsgBuilder
import proto.ColumnMsgBuilder
import proto.HorizontalAlignMsg
import proto.Msg
import proto.PaddingMsg
import proto.PaddingMsgBuilder
import proto.RowMsgBuilder
import proto.SpacerMsgBuilder
import proto.VerticalAlignMsg

class ContainerBuilder @JvmOverloads constructor(
    kind: Int,
    @JvmField val payload: Any? = builderFor(kind),
    @JvmField val fingerprint: NodeFingerprint = NodeFingerprint(kind),
) {
    private val message: Msg get() = (payload as? MessageBuilder)?.instance ?: payload as Msg

    fun setWidth(size: ContainerSize) = set(1, "width", size.toContainerDimensionProto(), size.getFingerprint().aggregateValueAsInt())
    fun setHeight(size: ContainerSize) = set(2, "height", size.toContainerDimensionProto(), size.getFingerprint().aggregateValueAsInt())
    fun setHorizontalAlignment(value: Int) = set(3, "horizontalAlignment", HorizontalAlignMsg().apply { put("value", value) }, value)
    fun setVerticalAlignment(value: Int) = set(4, "verticalAlignment", VerticalAlignMsg().apply { put("value", value) }, value)
    fun setSpacerHeight(height: DpValue) = set(2, "height", height.toSpacerDimensionProto(), height.fingerprint.aggregateValueAsInt())
    fun setStart(value: DpValue) = set(1, "start", value.proto, value.fingerprint.aggregateValueAsInt())
    fun setEnd(value: DpValue) = set(2, "end", value.proto, value.fingerprint.aggregateValueAsInt())
    /**
     * The library's Padding builder's setRtlAware takes the flag as an argument, but this stub
     * takes none and always stores true, recording 1 as its fingerprint hash.
     */
    fun setRtlAware() = set(5, "rtlAware", true, 1)
    fun setMaxLines(value: Int) = set(1, "maxLines", value, value)
    fun setOverflow(value: Int) = set(2, "overflow", value, value)
    fun setMultilineAlignment(value: Int) = set(3, "multilineAlignment", value, value)

    fun addContent(node: LayoutNode) {
        message.add("contents", node.toProto())
        fingerprint.addChildNode(node.getFingerprint())
    }

    fun buildBox() = BoxNode(message as BoxMsg, fingerprint)
    fun buildColumn(): LayoutNode = ElementNode("column", message, fingerprint)
    fun buildSpacer(): LayoutNode = ElementNode("spacer", message, fingerprint)
    fun buildPadding() = ContainerBuilder(26, message as PaddingMsg, fingerprint)

    private fun set(field: Int, name: String, value: Any?, hash: Int) {
        message.put(name, value)
        fingerprint.recordPropertyUpdate(field, hash)
    }

    private companion object {
        fun builderFor(kind: Int): Any = when (kind) {
            19 -> BoxMsgBuilder()
            20 -> ColumnMsgBuilder()
            22 -> RowMsgBuilder()
            23 -> SpacerMsgBuilder()
            26 -> PaddingMsgBuilder()
            else -> Msg()
        }
    }
}
