/*
 * Groups optional clickable, semantics and opacity settings into one message. Each field's
 * presence is one bit of bitField0_. When a field is null, its getter returns Clickable.t(),
 * Semantics.u() or Opacity.s() instead, so the has and get methods must be used together to tell
 * unset from set. The static block makes DEFAULT_INSTANCE, which e returns directly and also
 * passes to the Z_2 description and to a new MessageBuilder.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MethodType;

public final class InteractionModifiers extends x_2 {
    public static final int CLICKABLE_FIELD_NUMBER = 1;
    /**
     * Opacity is field 4 but uses mask 4, the third bit. In this class the masks follow field
     * order rather than field number.
     */
    public static final int OPACITY_FIELD_NUMBER = 4;
    private static final InteractionModifiers DEFAULT_INSTANCE;
    private static volatile W_2 PARSER;
    public static final int SEMANTICS_FIELD_NUMBER = 2;
    /**
     * Example: with clickable and opacity set, the value is 1 | 4 = 5, so hasSemantics computes 5
     * & 2 = 0 and returns false.
     */
    private int bitField0_;
    private Clickable clickable_;
    private Opacity opacity_;
    private Semantics semantics_;

    public static InteractionModifiers getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        InteractionModifiers defaultInstance = new InteractionModifiers();
        DEFAULT_INSTANCE = defaultInstance;
        x_2.o(InteractionModifiers.class, defaultInstance);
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
                // After bitField0_, the names come in field-number order: 1, 2 and 4.
                return new Z_2(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "clickable_", "semantics_", "opacity_"});
            case 3:
                return new InteractionModifiers();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser2 = PARSER;
                if (parser2 != null) {
                    return parser2;
                }
                synchronized (InteractionModifiers.class) {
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

    public boolean hasClickable() {
        return (this.bitField0_ & 1) != 0;
    }

    public Clickable getClickable() {
        Clickable clickable = this.clickable_;
        return clickable == null ? Clickable.t() : clickable;
    }

    public boolean hasSemantics() {
        return (this.bitField0_ & 2) != 0;
    }

    public Semantics getSemantics() {
        Semantics semantics = this.semantics_;
        return semantics == null ? Semantics.u() : semantics;
    }

    public boolean hasOpacity() {
        return (this.bitField0_ & 4) != 0;
    }

    /**
     * Like the other getters here, this never returns null.
     */
    public Opacity getOpacity() {
        Opacity opacity = this.opacity_;
        return opacity == null ? Opacity.s() : opacity;
    }
}
