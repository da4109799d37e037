/*
 * Carries an animated image's format code, a resource id and an optional progress message. The
 * format is stored as a raw int and turned into an AnimatedImageFormat value only when read. Only
 * progress has a presence bit in bitField0_; the two ints have none and read as zero when unset.
 * getProgress returns the default Progress instance when no progress is stored.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MessageMethods;

public final class AnimatedImage extends x_2 {
    /**
     * Only bit 1 is used, and it marks progress as present.
     */
    private int bitField0_;
    public static final int ANIMATED_IMAGE_FORMAT_FIELD_NUMBER = 1;
    private int animatedImageFormat_;
    public static final int RESOURCE_ID_FIELD_NUMBER = 2;
    private int resourceId_;
    public static final int PROGRESS_FIELD_NUMBER = 3;
    private types.Progress progress_;
    private static final AnimatedImage DEFAULT_INSTANCE = new AnimatedImage();
    private static volatile W_2 PARSER;

    public AnimatedImageFormat getAnimatedImageFormat() {
        AnimatedImageFormat result;
        // Example: a stored 1 yields ANIMATED_IMAGE_FORMAT_AVD, while a stored 7 matches neither
        // branch, leaves result null and is reported as UNRECOGNIZED.
        if (this.animatedImageFormat_ == 0) {
            result = AnimatedImageFormat.ANIMATED_IMAGE_FORMAT_UNDEFINED;
        } else if (this.animatedImageFormat_ == 1) {
            result = AnimatedImageFormat.ANIMATED_IMAGE_FORMAT_AVD;
        } else {
            result = null;
        }
        return result == null ? AnimatedImageFormat.UNRECOGNIZED : result;
    }

    public int getResourceId() {
        return this.resourceId_;
    }

    public boolean hasProgress() {
        return (this.bitField0_ & 1) != 0;
    }

    public types.Progress getProgress() {
        return this.progress_ == null ? types.Progress.getDefaultInstance() : this.progress_;
    }

    public static AnimatedImage getDefaultInstance() {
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
                // The presence word comes first, followed by the three fields in field-number
                // order.
                Object[] objects = new Object[]{"bitField0_", "animatedImageFormat_", "resourceId_", "progress_"};
                return new Z_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new AnimatedImage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser = PARSER;
                if (parser == null) {
                    // Rechecking PARSER after taking the class lock keeps a second thread from
                    // replacing a parser the first one already stored.
                    synchronized (AnimatedImage.class) {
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
        // DEFAULT_INSTANCE is assigned above this block, so it is non-null when passed.
        x_2.o(AnimatedImage.class, DEFAULT_INSTANCE);
    }
}
