// Stand-in for a renamed Wear ProtoLayout button's model (see buttons.kt).
package buttonmodel

import builders.ContainerBuilder
import buttons.ButtonMetrics
import layout.ContainerSize
import layout.DpValue
import layout.LayoutFactory
import layout.LayoutNode
import layout.TextNode

/**
 * Only holds a button's settings in mutable fields, with defaults from ButtonMetrics and
 * LayoutFactory.
 */
class ButtonModel(@JvmField val clickable: ContainerBuilder) {
    @JvmField var backgroundColor: ContainerBuilder? = null
    @JvmField var width: ContainerSize = LayoutFactory.wrap
    @JvmField var height: DpValue = ButtonMetrics.defaultHeight
    @JvmField var padding: DpValue = ButtonMetrics.contentPadding
    @JvmField var contentDescription: ContainerBuilder? = null
    @JvmField var horizontalAlign = 2
    @JvmField var label: TextNode? = null
    @JvmField var icon: LayoutNode? = null
    @JvmField var iconSpacing: DpValue = LayoutFactory.dp(6f)
    @JvmField var minSize: DpValue = ButtonMetrics.smallSize
}
