/*
 * Holds a text element made of four nested message fields: the text as a StringProp, a FontStyle,
 * Modifiers and a text-style message. bitField0_ records which fields are present, so the has
 * methods test bits while the getters check for null and return the type's default instance
 * instead. The e method lists bitField0_ and then the four fields in field-number order.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import common.EnumOrdinals;

public final class TextElement extends x_2 {
    public static final int ANDROID_TEXT_STYLE_FIELD_NUMBER = 4;
    public static final int FONT_STYLE_FIELD_NUMBER = 2;
    public static final int MODIFIERS_FIELD_NUMBER = 3;
    private static final TextElement DEFAULT_INSTANCE;
    private static volatile W_2 PARSER = null;
    public static final int TEXT_FIELD_NUMBER = 1;
    private ExcludeFontPadding androidTextStyle_;
    /**
     * Presence bits: in the checks shown, field number n uses bit 1 << (n - 1), giving text 1,
     * fontStyle 2 and androidTextStyle 8.
     */
    private int bitField0_;
    private FontStyle fontStyle_;
    private Modifiers modifiers_;
    private StringProp text_;

    static {
        DEFAULT_INSTANCE = new TextElement();
        o(TextElement.class, DEFAULT_INSTANCE);
    }

    public static TextElement getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // The case number selects the requested message operation.
    @Override
    public final Object e(int methodToInvoke) {
        switch (EnumOrdinals.ordinal(methodToInvoke)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Five slots: bitField0_ first, then the fields in the order of the numbers 1 to 4
                // declared above.
                Object[] objects = new Object[5];
                objects[0] = "bitField0_";
                objects[1] = "text_";
                objects[2] = "fontStyle_";
                objects[3] = "modifiers_";
                objects[4] = "androidTextStyle_";
                return new Z_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new TextElement();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 defaultInstanceBasedParser = PARSER;
                if (defaultInstanceBasedParser == null) {
                    synchronized (TextElement.class) {
                        defaultInstanceBasedParser = PARSER;
                        if (defaultInstanceBasedParser == null) {
                            defaultInstanceBasedParser = new w_2();
                            PARSER = defaultInstanceBasedParser;
                        }
                    }
                }
                return defaultInstanceBasedParser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final FontStyle getFontStyle() {
        // A null fontStyle_ yields FontStyle's default instance instead of null, so callers must
        // use hasFontStyle to tell an unset field from a default one.
        FontStyle fontStyle = this.fontStyle_;
        return fontStyle == null ? FontStyle.getDefaultInstance() : fontStyle;
    }

    public final Modifiers getModifiers() {
        // Falls back to Modifiers' default instance when modifiers_ is null.
        Modifiers modifiers = this.modifiers_;
        return modifiers == null ? Modifiers.getDefaultInstance() : modifiers;
    }

    public final StringProp getText() {
        StringProp stringProp = this.text_;
        return stringProp == null ? StringProp.getDefaultInstance() : stringProp;
    }

    public final boolean hasFontStyle() {
        return (this.bitField0_ & 2) != 0;
    }

    /**
     * Bit 8 is 1 << 3, matching ANDROID_TEXT_STYLE_FIELD_NUMBER 4.
     */
    public final boolean hasAndroidTextStyle() {
        return (this.bitField0_ & 8) != 0;
    }

    public final boolean hasText() {
        return (this.bitField0_ & 1) != 0;
    }
}
