/*
 * Holds a dimension that is either a linear DpValue or an ExpandedDimension, never both, in the
 * shared slot inner_ tagged by innerCase_. The static setters store a value and its tag together.
 * The getters check the tag and fall back to the requested type's default instance on a mismatch.
 * Builders come from newBuilder or mergeFrom, and e supplies the default instance, new instances
 * and the parser.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.MessageBuilder;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import common.EnumOrdinals;

public final class Dimension extends x_2 {
    public static final int EXPANDED_DIMENSION_FIELD_NUMBER = 2;
    public static final int LINEAR_DIMENSION_FIELD_NUMBER = 1;
    private static final Dimension DEFAULT_INSTANCE;
    private static volatile W_2 PARSER;
    /**
     * Holds whichever value innerCase_ names; its runtime type depends on that tag.
     */
    private Object inner_;
    /**
     * 0 means nothing set, 1 a DpValue and 2 an ExpandedDimension; these match
     * LINEAR_DIMENSION_FIELD_NUMBER and EXPANDED_DIMENSION_FIELD_NUMBER.
     */
    private int innerCase_ = 0;

    static {
        DEFAULT_INSTANCE = new Dimension();
        o(Dimension.class, DEFAULT_INSTANCE);
    }

    /**
     * Replaces any expanded value: after setExpanded then setLinear, hasExpanded is false. A null
     * value throws at getClass() before either field changes.
     */
    public static void setLinear(Dimension instance, DpValue value) {
        value.getClass();
        instance.inner_ = value;
        instance.innerCase_ = 1;
    }

    public static void setExpanded(Dimension instance, ExpandedDimension value) {
        value.getClass();
        instance.inner_ = value;
        instance.innerCase_ = 2;
    }

    public static Dimension getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DimensionBuilder newBuilder() {
        return (DimensionBuilder) DEFAULT_INSTANCE.d();
    }

    public static DimensionBuilder mergeFrom(Dimension prototype) {
        MessageBuilder builder = DEFAULT_INSTANCE.d();
        builder.d(prototype);
        return (DimensionBuilder) builder;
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
                Object[] objects = new Object[4];
                objects[0] = "inner_";
                objects[1] = "innerCase_";
                // The two classes follow the names in the order of the tags 1 and 2 that the
                // setters use.
                objects[2] = DpValue.class;
                objects[3] = ExpandedDimension.class;
                return new Z_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new Dimension();
            case 4:
                return new DimensionBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 defaultInstanceBasedParser = PARSER;
                if (defaultInstanceBasedParser == null) {
                    synchronized (Dimension.class) {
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

    public final ExpandedDimension getExpanded() {
        // Example: with innerCase_ 1 set by setLinear, this returns ExpandedDimension's default
        // instance instead of casting the DpValue, so the cast only ever sees the matching type.
        return this.innerCase_ == 2 ? (ExpandedDimension) this.inner_ : ExpandedDimension.getDefaultInstance();
    }

    public final DpValue getLinear() {
        return this.innerCase_ == 1 ? (DpValue) this.inner_ : DpValue.getDefaultInstance();
    }

    public final boolean hasExpanded() {
        return this.innerCase_ == 2;
    }

    public final boolean hasLinear() {
        return this.innerCase_ == 1;
    }
}
