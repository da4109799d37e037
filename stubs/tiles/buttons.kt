// Stand-ins for renamed Wear ProtoLayout material parts (button spec and metrics, text builder,
// colour pair, button model, spacer sizes, tile layout). They keep what they are given.
package buttons

import android.content.Context
import builders.ContainerBuilder
import buttonmodel.ButtonModel
import colors.ColorPair
import fingerprint.NodeFingerprint
import layout.DpValue
import layout.LayoutFactory
import layout.RequestContext
import layout.TextNode
import proto.ColorMsg
import proto.TextMsg

object ButtonMetrics {
    @JvmField val smallSize: DpValue = LayoutFactory.dp(48f)
    @JvmField val defaultHeight: DpValue = LayoutFactory.dp(40f)
    @JvmField val edgeHeight: DpValue = LayoutFactory.dp(46f)
    @JvmField val contentPadding: DpValue = LayoutFactory.dp(14f)
}

/** A button being specified: its colours, model and label settings. */
class ButtonSpec(@JvmField val context: Context, clickable: ContainerBuilder, request: RequestContext) {
    @JvmField var colors = ColorPair(color(0xFF34D399.toInt()), color(-1))
    @JvmField val model = ButtonModel(clickable)
    @JvmField var maxLines = 1
    @JvmField var textSize = 12
    @JvmField var italic = false
}

private fun color(argb: Int) = ContainerBuilder(24, ColorMsg(argb), NodeFingerprint(24).apply { recordPropertyUpdate(1, argb) })

/** A one-style text. */
class TextBuilder(@JvmField val context: Context, private val text: String) {
    @JvmField var size = 12
    @JvmField var color: ContainerBuilder = color(-1)
    @JvmField val style = ContainerBuilder(21)
    @JvmField var italic = false

    fun build(): TextNode {
        val msg = TextMsg()
        msg.put("text", text)
        msg.put("size", size)
        msg.put("color", color.payload)
        msg.put("italic", italic)
        msg.put("style", style.payload)
        val fingerprint = NodeFingerprint(21).apply {
            recordPropertyUpdate(1, text.hashCode())
            recordPropertyUpdate(2, size)
            addChildNode(color.fingerprint)
            addChildNode(style.fingerprint)
        }
        return TextNode(msg, fingerprint)
    }
}
