/*
 * Stores an aspect ratio as two plain ints, width then height. Each is zero until set, and neither
 * has presence tracking, so an unset ratio reads as 0 by 0. The getters return the raw values,
 * with no division or validation done here. The dispatch in e hands out instances, a
 * MessageBuilder2 builder and a lazily built parser.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MessageMethods;

/**
 * Aspect ratio given as a width and a height.
 */
public final class AspectRatio extends x_2 {
    public static final int ASPECT_RATIO_WIDTH_FIELD_NUMBER = 1;
    /**
     * Nothing here keeps this positive; zero is also what an unset field reads as.
     */
    private int aspectRatioWidth_;
    public static final int ASPECT_RATIO_HEIGHT_FIELD_NUMBER = 2;
    private int aspectRatioHeight_;
    private static final AspectRatio DEFAULT_INSTANCE = new AspectRatio();
    private static volatile W_2 PARSER;

    public int getAspectRatioWidth() {
        return this.aspectRatioWidth_;
    }

    public int getAspectRatioHeight() {
        return this.aspectRatioHeight_;
    }

    public static AspectRatio getDefaultInstance() {
        return DEFAULT_INSTANCE;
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
                Object[] objects = new Object[]{"aspectRatioWidth_", "aspectRatioHeight_"};
                return new Z_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new AspectRatio();
            case 4:
                // Unlike most messages in this package, the builder is a MessageBuilder2 wrapping
                // the default instance.
                return new MessageBuilder2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser = PARSER;
                if (parser == null) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each storing a parser.
                    synchronized (AspectRatio.class) {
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
        x_2.o(AspectRatio.class, DEFAULT_INSTANCE);
    }
}
