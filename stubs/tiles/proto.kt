// Stand-ins for renamed Wear ProtoLayout proto messages (not served under these names). Each
// message keeps every field set on it, by name, so a built tile can be read back.
package proto

import androidx.wear.protolayout.protobuf.MessageBuilder

/** A message: its fields in the order they were set; repeated fields are lists. */
open class Msg {
    @JvmField val fields = LinkedHashMap<String, Any?>()
    /**
     * Writes straight into the message, even one already built, unlike a protobuf-lite message,
     * which cannot be changed once built and is changed only through its builder.
     */
    fun put(name: String, value: Any?) { fields[name] = value }
    fun add(name: String, value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (fields.getOrPut(name) { ArrayList<Any?>() } as MutableList<Any?>) += value
    }
    operator fun get(name: String): Any? = fields[name]
}

class ActionMsg : Msg() {
    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(ActionMsg())
        @JvmStatic fun setLaunchAction(m: ActionMsg, v: LaunchActionMsg) = m.put("launchAction", v)
    }
}

class LaunchActionMsg : Msg() {
    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(LaunchActionMsg())
        @JvmStatic fun setAndroidActivity(m: LaunchActionMsg, v: AndroidActivityMsg) = m.put("androidActivity", v)
    }
}

class AndroidActivityMsg : Msg() {
    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(AndroidActivityMsg())
        @JvmStatic fun setPackageName(m: AndroidActivityMsg, v: String) = m.put("packageName", v)
        @JvmStatic fun setClassName(m: AndroidActivityMsg, v: String) = m.put("className", v)
    }
}

class ClickableMsg : Msg() {
    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(ClickableMsg())
        @JvmStatic fun setId(m: ClickableMsg, v: String) = m.put("id", v)
        @JvmStatic fun setOnClick(m: ClickableMsg, v: ActionMsg) = m.put("onClick", v)
    }
}

class BoxMsg : Msg() {
    companion object {
        @JvmStatic fun newBuilder() = BoxMsgBuilder()
        @JvmStatic fun setWidth(m: BoxMsg, v: ContainerDimensionMsg) = m.put("width", v)
        @JvmStatic fun setHorizontalAlignment(m: BoxMsg, v: HorizontalAlignMsg) = m.put("horizontalAlignment", v)
        @JvmStatic fun setModifiers(m: BoxMsg, v: Msg) = m.put("modifiers", v)
        @JvmStatic fun addContents(m: BoxMsg, v: LayoutElementMsg) = m.add("contents", v)
    }
}

class BoxMsgBuilder : MessageBuilder(BoxMsg())
class ColumnMsg : Msg() {
    companion object {
        @JvmStatic fun setModifiers(m: ColumnMsg, v: Msg) = m.put("modifiers", v)
    }
}
class ColumnMsgBuilder : MessageBuilder(ColumnMsg())

class RowMsg : Msg() {
    companion object {
        @JvmStatic fun setVerticalAlignment(m: RowMsg, v: VerticalAlignMsg) = m.put("verticalAlignment", v)
    }
}
class RowMsgBuilder : MessageBuilder(RowMsg())

class SpacerMsg : Msg() {
    companion object {
        @JvmStatic fun setWidth(m: SpacerMsg, v: SpacerDimensionMsg) = m.put("width", v)
    }
}
class SpacerMsgBuilder : MessageBuilder(SpacerMsg())

class PaddingMsg : Msg() {
    companion object {
        @JvmStatic fun setTop(m: PaddingMsg, v: DpMsg) = m.put("top", v)
        @JvmStatic fun setBottom(m: PaddingMsg, v: DpMsg) = m.put("bottom", v)
    }
}
class PaddingMsgBuilder : MessageBuilder(PaddingMsg())

/** A text element (what TextBuilder builds). */
class TextMsg : Msg()

class BackgroundMsg : Msg() {
    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(BackgroundMsg())
        @JvmStatic fun setColor(m: BackgroundMsg, v: ColorMsg) = m.put("color", v)
        @JvmStatic fun setCorner(m: BackgroundMsg, v: CornerMsg) = m.put("corner", v)
    }
}

class CornerMsg : Msg() {
    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(CornerMsg())
        @JvmStatic fun setRadius(m: CornerMsg, v: DpMsg) = m.put("radius", v)
    }
}

class SemanticsMsg : Msg() {
    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(SemanticsMsg())
        @JvmStatic fun setObsoleteContentDescription(m: SemanticsMsg, v: String) = m.put("obsoleteContentDescription", v)
        @JvmStatic fun setContentDescription(m: SemanticsMsg, v: StringMsg) = m.put("contentDescription", v)
    }
}

class StringMsg : Msg() {
    fun hasValue() = fields.containsKey("value")
    fun hasDynamicValue() = fields.containsKey("dynamicValue")
    fun getValue() = fields["value"] as String? ?: ""

    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(StringMsg())
        @JvmStatic fun setValue(m: StringMsg, v: String) = m.put("value", v)
    }
}

class ElementMetadataMsg : Msg() {
    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(ElementMetadataMsg())
        @JvmStatic fun setTagData(m: ElementMetadataMsg, v: androidx.wear.protolayout.protobuf.ByteString) = m.put("tagData", v)
    }
}

/** Alignment values, by their proto numbers. */
class HorizontalAlignValue private constructor(val number: Int) {
    companion object {
        /**
         * Any number gives a value in this stub, unlike a protobuf-lite generated enum, whose
         * forNumber returns null for a number it does not define.
         */
        @JvmStatic fun forNumber(n: Int) = HorizontalAlignValue(n)
    }
}
class VerticalAlignValue private constructor(val number: Int) {
    companion object {
        @JvmStatic fun forNumber(n: Int) = VerticalAlignValue(n)
    }
}

class HorizontalAlignMsg : Msg() {
    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(HorizontalAlignMsg())
        @JvmStatic fun setValue(m: HorizontalAlignMsg, v: HorizontalAlignValue) = m.put("value", v.number)
    }
}
class VerticalAlignMsg : Msg() {
    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(VerticalAlignMsg())
        @JvmStatic fun setValue(m: VerticalAlignMsg, v: VerticalAlignValue) = m.put("value", v.number)
    }
}

class DpMsg(value: Float) : Msg() {
    init { put("value", value) }
    fun getValue() = fields["value"] as Float
}

class ColorMsg(argb: Int) : Msg() {
    init { put("argb", argb) }
    fun getArgb() = fields["argb"] as Int
}

/** A container's size: a dp value, wrap (with an optional minimum) or expand. */
class ContainerDimensionMsg(kind: String, value: Any?) : Msg() {
    init { put(kind, value) }
}
class SpacerDimensionMsg(value: DpMsg) : Msg() {
    init { put("linearDimension", value) }
}

class WrappedDimensionMsg : Msg() {
    fun hasMinimumSize() = fields.containsKey("minimumSize")
    /**
     * When no minimum size was set, this cast throws in this stub, unlike a protobuf-lite getter,
     * which returns the default instance for an unset message field; check hasMinimumSize first.
     */
    fun getMinimumSize() = fields["minimumSize"] as DpMsg

    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(WrappedDimensionMsg())
        @JvmStatic fun setMinimumSize(m: WrappedDimensionMsg, v: DpMsg) = m.put("minimumSize", v)
    }
}

/** One layout element: exactly one of box, column, row, spacer or text. */
class LayoutElementMsg(kind: String, element: Msg) : Msg() {
    init { put(kind, element) }
}

/** The screen the tile is drawn on. Shape number 1 is round. */
open class DeviceParamsMsg(
    private val widthDp: Int = 192,
    private val heightDp: Int = 192,
    private val round: Boolean = true,
) : Msg() {
    class Shape(private val number: Int) {
        fun getNumber() = number
    }
    fun getScreenWidthDp() = widthDp
    fun getScreenHeightDp() = heightDp
    fun getScreenShape() = Shape(if (round) 1 else 2)
}
