/*
 * Holds one int field, value_, as a message type built on x_2, and turns it into an ArcAnchor
 * through getArcAnchor. The static block creates the single DEFAULT_INSTANCE and passes it to
 * x_2.o. After that, e answers numbered requests with that instance, a new instance, a
 * MessageBuilder2, a Z_2 describing the field, or a parser that is created once and then cached.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MethodType;

public final class ArcAnchorValue extends x_2 {
    private static final ArcAnchorValue DEFAULT_INSTANCE;
    /**
     * Written once under the class lock in e and read without the lock; volatile makes the stored
     * parser visible to threads that take the unlocked path.
     */
    private static volatile W_2 PARSER;
    public static final int VALUE_FIELD_NUMBER = 1;
    private int value_;

    public static ArcAnchorValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ArcAnchorValue defaultInstance = new ArcAnchorValue();
        DEFAULT_INSTANCE = defaultInstance;
        x_2.o(ArcAnchorValue.class, defaultInstance);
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
                return new Z_2(DEFAULT_INSTANCE, "", new Object[]{"value_"});
            case 3:
                return new ArcAnchorValue();
            case 4:
                return new MessageBuilder2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser2 = PARSER;
                if (parser2 != null) {
                    return parser2;
                }
                synchronized (ArcAnchorValue.class) {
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

    /**
     * Maps value_ 0 to 3 onto the four named anchors. Any other number, such as 7 or -1, reaches
     * the default branch as null and is returned as UNRECOGNIZED, so the result is never null.
     */
    public ArcAnchor getArcAnchor() {
        ArcAnchor arcAnchorForNumber;
        switch (this.value_) {
            case 0:
                arcAnchorForNumber = ArcAnchor.ARC_ANCHOR_UNDEFINED;
                break;
            case 1:
                arcAnchorForNumber = ArcAnchor.ARC_ANCHOR_START;
                break;
            case 2:
                arcAnchorForNumber = ArcAnchor.ARC_ANCHOR_CENTER;
                break;
            case 3:
                arcAnchorForNumber = ArcAnchor.ARC_ANCHOR_END;
                break;
            default:
                arcAnchorForNumber = null;
                break;
        }
        return arcAnchorForNumber == null ? ArcAnchor.UNRECOGNIZED : arcAnchorForNumber;
    }
}
