/*
 * Pairs an optional enter transition with an optional exit transition in one message. Bit 1 of
 * bitField0_ marks the enter field as set and bit 2 marks the exit field. The getters return
 * EnterTransition.r() or ExitTransition.r() when a field is null, so presence must be read through
 * the has methods. e serves requests from the single DEFAULT_INSTANCE made in the static block,
 * from a new instance, from a MessageBuilder, or from a parser built once.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MethodType;

public final class EnterExitTransition extends x_2 {
    public static final int ENTER_TRANSITION_FIELD_NUMBER = 1;
    public static final int EXIT_TRANSITION_FIELD_NUMBER = 2;
    private static final EnterExitTransition DEFAULT_INSTANCE;
    private static volatile W_2 PARSER;
    /**
     * A value of 3 means both transitions are set. A value of 0 means neither was supplied, even
     * though both getters still return objects.
     */
    private int bitField0_;
    private EnterTransition enterTransition_;
    private ExitTransition exitTransition_;

    public static EnterExitTransition getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        EnterExitTransition defaultInstance = new EnterExitTransition();
        DEFAULT_INSTANCE = defaultInstance;
        x_2.o(EnterExitTransition.class, defaultInstance);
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
                return new Z_2(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "enterTransition_", "exitTransition_"});
            case 3:
                return new EnterExitTransition();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser2 = PARSER;
                if (parser2 != null) {
                    return parser2;
                }
                // Locking on the class object and checking PARSER again stops concurrent first
                // calls from storing two different parsers.
                synchronized (EnterExitTransition.class) {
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

    public boolean hasEnterTransition() {
        return (this.bitField0_ & 1) != 0;
    }

    public EnterTransition getEnterTransition() {
        EnterTransition enterTransition = this.enterTransition_;
        return enterTransition == null ? EnterTransition.r() : enterTransition;
    }

    public boolean hasExitTransition() {
        return (this.bitField0_ & 2) != 0;
    }

    public ExitTransition getExitTransition() {
        ExitTransition exitTransition = this.exitTransition_;
        return exitTransition == null ? ExitTransition.r() : exitTransition;
    }
}
