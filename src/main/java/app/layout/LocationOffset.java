/*
 * Expresses an offset either as a LinearDimension in dp (tag 1) or as a LocationRatio (tag 2).
 * Both share the inner_ slot, with innerCase_ as the tag and 0 meaning neither. Each getter
 * returns the held value when the tag matches and otherwise the requested type's default instance.
 * The class declares no setters. Its builder is a MessageBuilder2, as with AspectRatio.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MessageMethods;

public final class LocationOffset extends x_2 {
    /**
     * Only one of the two values can be held; tags 1 and 2 correspond to OFFSET_DP_FIELD_NUMBER
     * and LOCATION_RATIO_FIELD_NUMBER.
     */
    private int innerCase_ = 0;
    private Object inner_;
    public static final int OFFSET_DP_FIELD_NUMBER = 1;
    public static final int LOCATION_RATIO_FIELD_NUMBER = 2;
    private static final LocationOffset DEFAULT_INSTANCE = new LocationOffset();
    private static volatile W_2 PARSER;

    public static LocationOffset getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public boolean hasOffsetDp() {
        return this.innerCase_ == 1;
    }

    public LinearDimension getOffsetDp() {
        // Example: with innerCase_ at 2, this returns LinearDimension's default instance rather
        // than casting the held LocationRatio.
        return this.innerCase_ == 1 ? (LinearDimension) this.inner_ : LinearDimension.getDefaultInstance();
    }

    public boolean hasLocationRatio() {
        return this.innerCase_ == 2;
    }

    public LocationRatio getLocationRatio() {
        return this.innerCase_ == 2 ? (LocationRatio) this.inner_ : LocationRatio.getDefaultInstance();
    }

    // Dispatches the generated-message operations by their index.
    @Override
    public final Object e(int method) {
        switch (MessageMethods.ordinal(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Lists the slot, then its tag, then the two value classes ordered by tag.
                Object[] objects = new Object[]{"inner_", "innerCase_", LinearDimension.class, LocationRatio.class};
                return new Z_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new LocationOffset();
            case 4:
                return new MessageBuilder2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser = PARSER;
                if (parser == null) {
                    // PARSER is checked again once the lock is held, so only the first thread
                    // through creates a parser.
                    synchronized (LocationOffset.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new w_2();
                            PARSER = parser;
                        }
                    }
                }

                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        x_2.o(LocationOffset.class, DEFAULT_INSTANCE);
    }
}
