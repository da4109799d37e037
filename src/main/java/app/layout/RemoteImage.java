/*
 * Describes an image fetched from a url, with a pixel width and height, an int format code and a
 * placeholder resource id. Both string fields start non-null, and the three ints start at zero.
 * There are no presence bits, so an unset value cannot be told apart from one set to its initial
 * value. The class declares no accessors or setters.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MessageMethods;

public final class RemoteImage extends x_2 {
    public static final int URL_FIELD_NUMBER = 1;
    private String url_ = "";
    public static final int WIDTH_PX_FIELD_NUMBER = 2;
    private int widthPx_;
    public static final int HEIGHT_PX_FIELD_NUMBER = 3;
    private int heightPx_;
    public static final int FORMAT_FIELD_NUMBER = 4;
    /**
     * Kept as a raw int; this class maps it to no enum.
     */
    private int format_;
    public static final int PLACEHOLDER_IMAGE_RESOURCE_ID_FIELD_NUMBER = 5;
    private String placeholderImageResourceId_ = "";
    private static final RemoteImage DEFAULT_INSTANCE = new RemoteImage();
    private static volatile W_2 PARSER;

    // Dispatches the generated-message operations by their index.
    @Override
    public final Object e(int method) {
        switch (MessageMethods.ordinal(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Lists the five fields in field-number order; with no presence word, nothing
                // precedes them.
                Object[] objects = new Object[]{"url_", "widthPx_", "heightPx_", "format_", "placeholderImageResourceId_"};
                return new Z_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new RemoteImage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser = PARSER;
                if (parser == null) {
                    // With the double check under the class lock, a parser created by one thread
                    // is reused by all later calls.
                    synchronized (RemoteImage.class) {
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
        x_2.o(RemoteImage.class, DEFAULT_INSTANCE);
    }
}
