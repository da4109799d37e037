/*
 * Holds a single boolean, value_, as a message whose shared default instance is built once in the
 * static block. Its e method answers each operation request by case number: it hands out that
 * shared instance, a fresh instance, a ValueBuilder, or a parser that is created lazily. getValue
 * reads the flag back.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import builders.ValueBuilder;
import common.EnumOrdinals;

public final class BoolValue extends x_2 {
    private static final BoolValue DEFAULT_INSTANCE;
    private static volatile W_2 PARSER = null;
    public static final int VALUE_FIELD_NUMBER = 1;
    private boolean value_;

    static {
        DEFAULT_INSTANCE = new BoolValue();
        o(BoolValue.class, DEFAULT_INSTANCE);
    }

    public static BoolValue getDefaultInstance() {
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
                // The single name matches the one field, value_, which VALUE_FIELD_NUMBER gives
                // the number 1.
                Object[] objects = new Object[1];
                objects[0] = "value_";
                return new Z_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new BoolValue();
            case 4:
                return new ValueBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: the volatile read skips the lock once PARSER is set, and
                // the second read inside the lock stops two racing threads from each storing a new
                // w_2, so at most one is ever stored.
                W_2 defaultInstanceBasedParser = PARSER;
                if (defaultInstanceBasedParser == null) {
                    synchronized (BoolValue.class) {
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

    /**
     * A fresh instance holds false, Java's default for a boolean field.
     */
    public final boolean getValue() {
        return this.value_;
    }
}
