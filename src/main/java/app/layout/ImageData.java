/*
 * Holds an inline image as raw bytes, pixel width and height, and a format code stored as an int.
 * The constructor gives each instance it builds empty bytes, so getData returns an empty value
 * rather than null on those instances. getFormat turns the stored code into an ImageFormat
 * constant. The e method lists the four fields in field-number order and supplies instances, a
 * builder and a parser.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.ByteString;
import androidx.wear.protolayout.protobuf.ByteStrings;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import common.EnumOrdinals;

public final class ImageData extends x_2 {
    public static final int DATA_FIELD_NUMBER = 1;
    private static final ImageData DEFAULT_INSTANCE;
    public static final int FORMAT_FIELD_NUMBER = 4;
    public static final int HEIGHT_PX_FIELD_NUMBER = 3;
    private static volatile W_2 PARSER = null;
    public static final int WIDTH_PX_FIELD_NUMBER = 2;
    private ByteString data_;
    /**
     * Raw format code; getFormat maps only 0, 1 and 2 to named constants.
     */
    private int format_;
    private int heightPx_;
    private int widthPx_;

    static {
        ImageData imageData = new ImageData();
        DEFAULT_INSTANCE = imageData;
        o(ImageData.class, imageData);
    }

    public ImageData() {
        // Starting from ByteStrings.EMPTY rather than null lets getData return an empty value on
        // the default instance.
        ByteString emptyData = ByteStrings.EMPTY;
        this.data_ = emptyData;
    }

    public static ImageData getDefaultInstance() {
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
                // Names run in field-number order: data 1, width 2, height 3, format 4.
                Object[] objects = new Object[4];
                objects[0] = "data_";
                objects[1] = "widthPx_";
                objects[2] = "heightPx_";
                objects[3] = "format_";
                return new Z_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ImageData();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 defaultInstanceBasedParser = PARSER;
                if (defaultInstanceBasedParser == null) {
                    synchronized (ImageData.class) {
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

    public final ByteString getData() {
        return this.data_;
    }

    public final ImageFormat getFormat() {
        ImageFormat forNumber;
        // Example: format_ 2 gives IMAGE_FORMAT_ARGB_8888, while format_ 7 or -1 hits default and
        // leaves null. The final line turns that null into UNRECOGNIZED, so the result is never
        // null.
        switch (this.format_) {
            case 0:
                forNumber = ImageFormat.IMAGE_FORMAT_UNDEFINED;
                break;
            case 1:
                forNumber = ImageFormat.IMAGE_FORMAT_RGB_565;
                break;
            case 2:
                forNumber = ImageFormat.IMAGE_FORMAT_ARGB_8888;
                break;
            default:
                forNumber = null;
                break;
        }
        return forNumber == null ? ImageFormat.UNRECOGNIZED : forNumber;
    }

    /**
     * Pixel sizes are plain ints with no range check; a fresh instance reports 0.
     */
    public final int getHeightPx() {
        return this.heightPx_;
    }

    public final int getWidthPx() {
        return this.widthPx_;
    }
}
