/*
 * Describes an arc layout element as a message with an A_2 of ArcContent items plus an optional
 * anchor angle, anchor type, vertical alignment, modifiers, maximum angle and direction. Presence
 * of anchor angle, anchor type, vertical align, modifiers and direction is read from bits of
 * bitField0_. Their getters fall back to another object when the field is null, so callers need
 * the has methods to tell unset from set. The static block makes DEFAULT_INSTANCE, which e returns
 * and also passes to the Z_2 description and the MessageBuilder2 it builds.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.A_2;
import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Y_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MethodType;

public final class ArcLayoutElement extends x_2 {
    public static final int ANCHOR_ANGLE_FIELD_NUMBER = 2;
    public static final int ANCHOR_TYPE_FIELD_NUMBER = 3;
    public static final int ARC_DIRECTION_FIELD_NUMBER = 7;
    public static final int CONTENTS_FIELD_NUMBER = 1;
    private static final ArcLayoutElement DEFAULT_INSTANCE;
    public static final int MAX_ANGLE_FIELD_NUMBER = 6;
    public static final int MODIFIERS_FIELD_NUMBER = 5;
    private static volatile W_2 PARSER;
    public static final int VERTICAL_ALIGN_FIELD_NUMBER = 4;
    private AnchorAngle anchorAngle_;
    private ArcAnchorValue anchorType_;
    private ArcDirection arcDirection_;
    /**
     * Masks read here are 1 for anchor angle, 2 for anchor type, 4 for vertical align, 8 for
     * modifiers and 32 for arc direction. For example, a value of 9 means anchor angle and
     * modifiers are present and nothing else.
     */
    private int bitField0_;
    private AnchorAngle maxAngle_;
    private ElementModifiers modifiers_;
    private VerticalAlign verticalAlign_;
    private A_2 contents_ = Y_2.g;

    public static ArcLayoutElement getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ArcLayoutElement defaultInstance = new ArcLayoutElement();
        DEFAULT_INSTANCE = defaultInstance;
        x_2.o(ArcLayoutElement.class, defaultInstance);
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
                // After bitField0_, the names follow field-number order 1 to 7, with
                // ArcContent.class placed right after contents_, the A_2 field.
                return new Z_2(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "contents_", ArcContent.class, "anchorAngle_", "anchorType_", "verticalAlign_", "modifiers_", "maxAngle_", "arcDirection_"});
            case 3:
                return new ArcLayoutElement();
            case 4:
                return new MessageBuilder2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser2 = PARSER;
                if (parser2 != null) {
                    return parser2;
                }
                // Reading PARSER again inside the lock means two threads that both passed the
                // first null check still store only one w_2.
                synchronized (ArcLayoutElement.class) {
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

    public A_2 getContentsList() {
        return this.contents_;
    }

    public boolean hasAnchorAngle() {
        return (this.bitField0_ & 1) != 0;
    }

    public AnchorAngle getAnchorAngle() {
        AnchorAngle anchorAngle = this.anchorAngle_;
        return anchorAngle == null ? AnchorAngle.s() : anchorAngle;
    }

    public boolean hasAnchorType() {
        return (this.bitField0_ & 2) != 0;
    }

    public ArcAnchorValue getAnchorType() {
        ArcAnchorValue arcAnchorValue = this.anchorType_;
        // A null anchorType_ yields the ArcAnchorValue default. A newly constructed ArcAnchorValue
        // has value_ 0, which getArcAnchor maps to ARC_ANCHOR_UNDEFINED.
        return arcAnchorValue == null ? ArcAnchorValue.getDefaultInstance() : arcAnchorValue;
    }

    public boolean hasVerticalAlign() {
        return (this.bitField0_ & 4) != 0;
    }

    public VerticalAlign getVerticalAlign() {
        VerticalAlign verticalAlign = this.verticalAlign_;
        return verticalAlign == null ? VerticalAlign.s() : verticalAlign;
    }

    public boolean hasModifiers() {
        return (this.bitField0_ & 8) != 0;
    }

    public ElementModifiers getModifiers() {
        ElementModifiers elementModifiers = this.modifiers_;
        return elementModifiers == null ? ElementModifiers.A() : elementModifiers;
    }

    public boolean hasArcDirection() {
        return (this.bitField0_ & 32) != 0;
    }

    public ArcDirection getArcDirection() {
        ArcDirection arcDirection = this.arcDirection_;
        return arcDirection == null ? ArcDirection.r() : arcDirection;
    }
}
