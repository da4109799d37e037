/*
 * Describes an image by resource id, width, height, modifiers and vertical alignment, each an
 * optional message. Presence is tracked in bitField0_, one bit per field, with values 1, 2, 4, 8
 * and 16 in field-number order. Each getter substitutes its type's default instance when the field
 * is null. The has and get methods are independent: a has check reads only the bit, and a get
 * reads only the reference.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MessageMethods;

public final class ImageElement extends x_2 {
    /**
     * Example: a value of 5 (1 | 4) means the resource id and height are present, while width,
     * modifiers and alignment are not.
     */
    private int bitField0_;
    public static final int RESOURCE_ID_FIELD_NUMBER = 1;
    private StringProp resourceId_;
    public static final int WIDTH_FIELD_NUMBER = 2;
    private LinearDimension width_;
    public static final int HEIGHT_FIELD_NUMBER = 3;
    private LinearDimension height_;
    public static final int MODIFIERS_FIELD_NUMBER = 4;
    private Modifiers modifiers_;
    public static final int ALIGNMENT_FIELD_NUMBER = 5;
    private SpanVerticalAlignValue alignment_;
    private static final ImageElement DEFAULT_INSTANCE = new ImageElement();
    private static volatile W_2 PARSER;

    /**
     * Bit 1 belongs to the resource id; the later fields double the mask each time, up to 16 for
     * alignment.
     */
    public boolean hasResourceId() {
        return (this.bitField0_ & 1) != 0;
    }

    public StringProp getResourceId() {
        return this.resourceId_ == null ? StringProp.getDefaultInstance() : this.resourceId_;
    }

    public boolean hasWidth() {
        return (this.bitField0_ & 2) != 0;
    }

    public LinearDimension getWidth() {
        return this.width_ == null ? LinearDimension.getDefaultInstance() : this.width_;
    }

    public boolean hasHeight() {
        return (this.bitField0_ & 4) != 0;
    }

    public LinearDimension getHeight() {
        return this.height_ == null ? LinearDimension.getDefaultInstance() : this.height_;
    }

    public boolean hasModifiers() {
        return (this.bitField0_ & 8) != 0;
    }

    public Modifiers getModifiers() {
        return this.modifiers_ == null ? Modifiers.getDefaultInstance() : this.modifiers_;
    }

    public boolean hasAlignment() {
        return (this.bitField0_ & 16) != 0;
    }

    public SpanVerticalAlignValue getAlignment() {
        return this.alignment_ == null ? SpanVerticalAlignValue.getDefaultInstance() : this.alignment_;
    }

    public static ImageElement getDefaultInstance() {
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
                // The presence word is listed ahead of the five message fields, which follow in
                // field-number order.
                Object[] objects = new Object[]{"bitField0_", "resourceId_", "width_", "height_", "modifiers_", "alignment_"};
                return new Z_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ImageElement();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser = PARSER;
                if (parser == null) {
                    // Double-checked under the class lock, so concurrent first calls still end up
                    // sharing one parser.
                    synchronized (ImageElement.class) {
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
        // Runs after DEFAULT_INSTANCE is assigned, so the instance passed is never null.
        x_2.o(ImageElement.class, DEFAULT_INSTANCE);
    }
}
