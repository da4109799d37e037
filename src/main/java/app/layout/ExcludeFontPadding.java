/*
 * Carries one boolean flag as a message. A static helper switches the flag on, and newBuilder
 * obtains a PlaceholderBuilder from the default instance. The static block creates
 * DEFAULT_INSTANCE before either newBuilder or e can read it.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MethodType;

public final class ExcludeFontPadding extends x_2 {
    public static final int EXCLUDE_FONT_PADDING_FIELD_NUMBER = 1;
    private static final ExcludeFontPadding DEFAULT_INSTANCE;
    private static volatile W_2 PARSER;
    private boolean excludeFontPadding_;

    /**
     * Only ever stores true. The class has no bitField0_, so the flag's own value is the whole
     * state.
     */
    public static void setExcludeFontPadding(ExcludeFontPadding message) {
        message.excludeFontPadding_ = true;
    }

    public static PlaceholderBuilder newBuilder() {
        // The cast must stay in step with case 4 of e, which builds a PlaceholderBuilder.
        return (PlaceholderBuilder) DEFAULT_INSTANCE.d();
    }

    static {
        ExcludeFontPadding defaultInstance = new ExcludeFontPadding();
        DEFAULT_INSTANCE = defaultInstance;
        x_2.o(ExcludeFontPadding.class, defaultInstance);
    }

    @Override // androidx.wear.protolayout.protobuf.x_2
    public final Object e(int methodToInvoke) {
        W_2 parser;
        switch (MethodType.ordinalOf(methodToInvoke)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Only one name is listed, because the message has a single field and no
                // bitField0_.
                return new Z_2(DEFAULT_INSTANCE, "", new Object[]{"excludeFontPadding_"});
            case 3:
                return new ExcludeFontPadding();
            case 4:
                return new PlaceholderBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser2 = PARSER;
                if (parser2 != null) {
                    return parser2;
                }
                synchronized (ExcludeFontPadding.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new w_2();
                        PARSER = parser;
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
