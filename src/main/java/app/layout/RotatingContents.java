/*
 * Couples an optional Content with optional RotateContents settings in one message. Bits 1 and 2
 * of bitField0_ record which of the two is present. Each getter returns Content.D() or
 * RotateContents.s() instead of null, so callers check the has methods before trusting a getter's
 * result. e answers requests with DEFAULT_INSTANCE, a new instance, a MessageBuilder2, a Z_2 field
 * description, or a parser created once under the class lock.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MethodType;

public final class RotatingContents extends x_2 {
    public static final int CONTENT_FIELD_NUMBER = 1;
    private static final RotatingContents DEFAULT_INSTANCE;
    private static volatile W_2 PARSER;
    public static final int ROTATE_CONTENTS_FIELD_NUMBER = 2;
    /**
     * With only rotateContents_ set, the value is 2, so hasContent computes 2 & 1 = 0 and returns
     * false.
     */
    private int bitField0_;
    private Content content_;
    private RotateContents rotateContents_;

    public static RotatingContents getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        RotatingContents defaultInstance = new RotatingContents();
        DEFAULT_INSTANCE = defaultInstance;
        x_2.o(RotatingContents.class, defaultInstance);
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
                // After bitField0_, the names follow field-number order: content_ is field 1 and
                // rotateContents_ is field 2.
                return new Z_2(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "content_", "rotateContents_"});
            case 3:
                return new RotatingContents();
            case 4:
                return new MessageBuilder2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser2 = PARSER;
                // Once PARSER is set, later calls return it from here without taking the lock.
                if (parser2 != null) {
                    return parser2;
                }
                synchronized (RotatingContents.class) {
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

    public boolean hasContent() {
        return (this.bitField0_ & 1) != 0;
    }

    public Content getContent() {
        Content content = this.content_;
        return content == null ? Content.D() : content;
    }

    public boolean hasRotateContents() {
        return (this.bitField0_ & 2) != 0;
    }

    public RotateContents getRotateContents() {
        RotateContents rotateContents = this.rotateContents_;
        return rotateContents == null ? RotateContents.s() : rotateContents;
    }
}
