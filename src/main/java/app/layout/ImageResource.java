/*
 * Holds seven nested message fields, each an alternative image source such as a resource id,
 * inline ImageData or an animated resource, plus bitField0_ recording which are present. Presence
 * and value are kept apart: the has methods test bits, while the getters test the field for null
 * and fall back to the type's default instance. The e method lists bitField0_ first and then the
 * seven fields in field-number order.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import common.EnumOrdinals;

public final class ImageResource extends x_2 {
    public static final int ANDROID_ANIMATED_RESOURCE_BY_RES_ID_FIELD_NUMBER = 6;
    public static final int ANDROID_CONTENT_URI_FIELD_NUMBER = 5;
    public static final int ANDROID_RESOURCE_BY_NAME_FIELD_NUMBER = 3;
    public static final int ANDROID_RESOURCE_BY_RES_ID_FIELD_NUMBER = 1;
    public static final int ANDROID_SEEKABLE_ANIMATED_RESOURCE_BY_RES_ID_FIELD_NUMBER = 7;
    public static final int HTTP_RESOURCE_FIELD_NUMBER = 4;
    public static final int INLINE_RESOURCE_FIELD_NUMBER = 2;
    private static final ImageResource DEFAULT_INSTANCE;
    private static volatile W_2 PARSER;
    private AnimatedResource androidAnimatedResourceByResId_;
    private ContentUri androidContentUri_;
    private ResourceByName androidResourceByName_;
    private ResourceById androidResourceByResId_;
    private AnimatedImage androidSeekableAnimatedResourceByResId_;
    /**
     * Presence bits: in the checks shown, field number n uses bit 1 << (n - 1), so field 6 gives
     * 32 and field 7 gives 64.
     */
    private int bitField0_;
    private RemoteImage httpResource_;
    private ImageData inlineResource_;

    static {
        DEFAULT_INSTANCE = new ImageResource();
        o(ImageResource.class, DEFAULT_INSTANCE);
    }

    public static ImageResource getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // The case number selects the requested message operation.
    @Override
    public final Object e(int methodToInvoke) {
        switch (EnumOrdinals.ordinal(methodToInvoke)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = new Object[8];
                // bitField0_ leads the list, followed by the fields in field-number order 1
                // through 7, matching the constants above.
                objects[0] = "bitField0_";
                objects[1] = "androidResourceByResId_";
                objects[2] = "inlineResource_";
                objects[3] = "androidResourceByName_";
                objects[4] = "httpResource_";
                objects[5] = "androidContentUri_";
                objects[6] = "androidAnimatedResourceByResId_";
                objects[7] = "androidSeekableAnimatedResourceByResId_";
                return new Z_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ImageResource();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 defaultInstanceBasedParser = PARSER;
                if (defaultInstanceBasedParser == null) {
                    synchronized (ImageResource.class) {
                        defaultInstanceBasedParser = PARSER;
                        if (defaultInstanceBasedParser == null) {
                            defaultInstanceBasedParser = new w_2();
                            PARSER = defaultInstanceBasedParser;
                        }
                    }
                }
                return defaultInstanceBasedParser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final AnimatedResource getAndroidAnimatedResourceByResId() {
        // A null field yields AnimatedResource's default instance instead of null; use
        // hasAndroidAnimatedResourceByResId to tell an unset field from a default one.
        AnimatedResource animatedResource = this.androidAnimatedResourceByResId_;
        return animatedResource == null ? AnimatedResource.getDefaultInstance() : animatedResource;
    }

    /**
     * Same null fallback as the other getters: an unset field returns ResourceById's default
     * instance.
     */
    public final ResourceById getAndroidResourceByResId() {
        ResourceById resourceById = this.androidResourceByResId_;
        return resourceById == null ? ResourceById.getDefaultInstance() : resourceById;
    }

    public final AnimatedImage getAndroidSeekableAnimatedResourceByResId() {
        AnimatedImage animatedImage = this.androidSeekableAnimatedResourceByResId_;
        return animatedImage == null ? AnimatedImage.getDefaultInstance() : animatedImage;
    }

    public final ImageData getInlineResource() {
        ImageData imageData = this.inlineResource_;
        return imageData == null ? ImageData.getDefaultInstance() : imageData;
    }

    /**
     * Tests bit 32, the bit for field number 6; it reads only bitField0_, never the field itself.
     */
    public final boolean hasAndroidAnimatedResourceByResId() {
        return (this.bitField0_ & 32) != 0;
    }

    public final boolean hasAndroidResourceByResId() {
        return (this.bitField0_ & 1) != 0;
    }

    public final boolean hasAndroidSeekableAnimatedResourceByResId() {
        return (this.bitField0_ & 64) != 0;
    }

    /**
     * Bit 2 is 1 << 1 for INLINE_RESOURCE_FIELD_NUMBER 2. This method reads bitField0_, while
     * getInlineResource checks the field for null, so the two read different state.
     */
    public final boolean hasInlineResource() {
        return (this.bitField0_ & 2) != 0;
    }
}
