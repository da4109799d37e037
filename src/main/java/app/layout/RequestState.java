/*
 * Wraps a single optional ClickableState in a message and tracks its presence with bit 1 of
 * bitField0_. getRequestState falls back to ClickableState.r() when the field is null, so
 * hasRequestState is the way to tell whether a state was supplied. The static block creates
 * DEFAULT_INSTANCE, which e returns and also passes to the Z_2 description and to the
 * MessageBuilder2 it builds. The parser is created on the first matching request and then cached
 * in PARSER.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MethodType;

public final class RequestState extends x_2 {
    private static final RequestState DEFAULT_INSTANCE;
    private static volatile W_2 PARSER;
    public static final int REQUEST_STATE_FIELD_NUMBER = 1;
    /**
     * Only bit 1 is read; no other bit has a meaning to the methods here.
     */
    private int bitField0_;
    private ClickableState requestState_;

    public static RequestState getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        RequestState defaultInstance = new RequestState();
        DEFAULT_INSTANCE = defaultInstance;
        x_2.o(RequestState.class, defaultInstance);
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
                return new Z_2(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "requestState_"});
            case 3:
                return new RequestState();
            case 4:
                return new MessageBuilder2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser2 = PARSER;
                if (parser2 != null) {
                    return parser2;
                }
                // Checking again inside the lock stops two threads from each storing their own
                // w_2.
                synchronized (RequestState.class) {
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

    public boolean hasRequestState() {
        return (this.bitField0_ & 1) != 0;
    }

    public ClickableState getRequestState() {
        ClickableState clickableState = this.requestState_;
        return clickableState == null ? ClickableState.r() : clickableState;
    }
}
