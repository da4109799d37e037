/*
 * Holds a single float, value_, with a static setter, a getter and a shared default instance built
 * in the static block. By case number, its e method returns that instance, a fresh instance, a
 * ContainerBuilder or a parser created once under a lock. newBuilder hands back a
 * ContainerBuilder.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import common.EnumOrdinals;

public final class FloatValue extends x_2 {
    private static final FloatValue DEFAULT_INSTANCE;
    private static volatile W_2 PARSER = null;
    public static final int VALUE_FIELD_NUMBER = 2;
    private float value_;

    static {
        DEFAULT_INSTANCE = new FloatValue();
        o(FloatValue.class, DEFAULT_INSTANCE);
    }

    /**
     * Stores the float unchanged, including NaN, infinities and negative zero; no null check is
     * needed because the argument is a primitive.
     */
    public static void setValue(FloatValue instance, float value) {
        instance.value_ = value;
    }

    public static FloatValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Casting to ContainerBuilder, the type that case 4 of e constructs, throws ClassCastException
     * if d() returns another type.
     */
    public static ContainerBuilder newBuilder() {
        return (ContainerBuilder) DEFAULT_INSTANCE.d();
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
                return new FloatValue();
            case 4:
                return new ContainerBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Same double-checked locking as the other message types: the volatile PARSER is
                // read once outside the lock and again inside it.
                W_2 defaultInstanceBasedParser = PARSER;
                if (defaultInstanceBasedParser == null) {
                    synchronized (FloatValue.class) {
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

    public final float getValue() {
        return this.value_;
    }
}
