/*
 * Wraps one int, value_, and converts it to a SpanVerticalAlignEnum constant on read. Codes 0 to 2
 * map to named constants and any other stored number maps to UNRECOGNIZED, so the getter never
 * returns null. The e method supplies the shared default instance, new instances, a builder and a
 * parser created at most once.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import common.EnumOrdinals;

public final class SpanVerticalAlignValue extends x_2 {
    private static final SpanVerticalAlignValue DEFAULT_INSTANCE;
    private static volatile W_2 PARSER = null;
    public static final int VALUE_FIELD_NUMBER = 1;
    /**
     * Raw number; a fresh instance holds 0, which reads as SPAN_VERTICAL_ALIGN_UNDEFINED.
     */
    private int value_;

    static {
        DEFAULT_INSTANCE = new SpanVerticalAlignValue();
        o(SpanVerticalAlignValue.class, DEFAULT_INSTANCE);
    }

    public static SpanVerticalAlignValue getDefaultInstance() {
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
                Object[] objects = new Object[1];
                objects[0] = "value_";
                return new Z_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new SpanVerticalAlignValue();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking on the class: the volatile PARSER is read outside the
                // lock and again inside it, so racing callers get the same w_2.
                W_2 defaultInstanceBasedParser = PARSER;
                if (defaultInstanceBasedParser == null) {
                    synchronized (SpanVerticalAlignValue.class) {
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

    public final SpanVerticalAlignEnum getSpanVerticalAlign() {
        SpanVerticalAlignEnum forNumber;
        // Example: value_ 1 gives SPAN_VERTICAL_ALIGN_BOTTOM, while value_ 5 reaches default and
        // sets null, which the return turns into UNRECOGNIZED.
        switch (this.value_) {
            case 0:
                forNumber = SpanVerticalAlignEnum.SPAN_VERTICAL_ALIGN_UNDEFINED;
                break;
            case 1:
                forNumber = SpanVerticalAlignEnum.SPAN_VERTICAL_ALIGN_BOTTOM;
                break;
            case 2:
                forNumber = SpanVerticalAlignEnum.SPAN_VERTICAL_ALIGN_TEXT_BASELINE;
                break;
            default:
                forNumber = null;
                break;
        }
        return forNumber == null ? SpanVerticalAlignEnum.UNRECOGNIZED : forNumber;
    }
}
