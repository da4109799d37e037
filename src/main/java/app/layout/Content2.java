/*
 * Holds either a TextElement (tag 1) or an ImageElement (tag 2) in one inner_ slot whose kind is
 * recorded in innerCase_, with 0 meaning empty. Each getter checks the tag before casting and
 * otherwise returns the requested type's default instance. For example, a Content2 holding text
 * returns an empty ImageElement from getImage. The class defines no setters.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MessageMethods;

public final class Content2 extends x_2 {
    /**
     * Tag values mirror TEXT_FIELD_NUMBER and IMAGE_FIELD_NUMBER; only one of the two can be held
     * at a time.
     */
    private int innerCase_ = 0;
    private Object inner_;
    public static final int TEXT_FIELD_NUMBER = 1;
    public static final int IMAGE_FIELD_NUMBER = 2;
    private static final Content2 DEFAULT_INSTANCE = new Content2();
    private static volatile W_2 PARSER;

    public boolean hasText() {
        return this.innerCase_ == 1;
    }

    public TextElement getText() {
        return this.innerCase_ == 1 ? (TextElement) this.inner_ : TextElement.getDefaultInstance();
    }

    public boolean hasImage() {
        return this.innerCase_ == 2;
    }

    public ImageElement getImage() {
        return this.innerCase_ == 2 ? (ImageElement) this.inner_ : ImageElement.getDefaultInstance();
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
                // Lists the slot, then its tag, then the text and image classes in the same order
                // as their tags.
                Object[] objects = new Object[]{"inner_", "innerCase_", TextElement.class, ImageElement.class};
                return new Z_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new Content2();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser = PARSER;
                if (parser == null) {
                    // Locking on the class object and rechecking PARSER means at most one parser
                    // is stored for Content2.
                    synchronized (Content2.class) {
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
        x_2.o(Content2.class, DEFAULT_INSTANCE);
    }
}
