/*
 * Describes a size by width and height Dimensions plus ElementModifiers. Each has a presence bit
 * in bitField0_ (1, 2 and 4) and a getter that falls back to its type's default instance. The two
 * static setters change a given instance directly: setWidth combines a new width with a width
 * already held, while setHeight simply overwrites. Both reject null through getClass before
 * touching the instance, and both set the matching presence bit after storing the value.
 * newBuilder casts the result of d() on the default instance to LayoutSizeBuilder, the builder
 * type that e creates in case 4.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.MessageBuilder;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MessageMethods;

public final class LayoutSize extends x_2 {
    private int bitField0_;
    public static final int WIDTH_FIELD_NUMBER = 1;
    private Dimension width_;
    public static final int HEIGHT_FIELD_NUMBER = 2;
    private Dimension height_;
    public static final int MODIFIERS_FIELD_NUMBER = 3;
    private ElementModifiers modifiers_;
    private static final LayoutSize DEFAULT_INSTANCE = new LayoutSize();
    private static volatile W_2 PARSER;

    public static LayoutSize getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static LayoutSizeBuilder newBuilder() {
        return (LayoutSizeBuilder) DEFAULT_INSTANCE.d();
    }

    public boolean hasWidth() {
        return (this.bitField0_ & 1) != 0;
    }

    public Dimension getWidth() {
        return this.width_ == null ? Dimension.getDefaultInstance() : this.width_;
    }

    public boolean hasHeight() {
        return (this.bitField0_ & 2) != 0;
    }

    public Dimension getHeight() {
        return this.height_ == null ? Dimension.getDefaultInstance() : this.height_;
    }

    public boolean hasModifiers() {
        return (this.bitField0_ & 4) != 0;
    }

    public ElementModifiers getModifiers() {
        return this.modifiers_ == null ? ElementModifiers.getDefaultInstance() : this.modifiers_;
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
                // The presence word comes first, then width, height and modifiers in field-number
                // order.
                Object[] objects = new Object[]{"bitField0_", "width_", "height_", "modifiers_"};
                return new Z_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new LayoutSize();
            case 4:
                return new LayoutSizeBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser = PARSER;
                if (parser == null) {
                    // The recheck inside the synchronized block keeps a racing thread from storing
                    // a second parser.
                    synchronized (LayoutSize.class) {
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
        x_2.o(LayoutSize.class, DEFAULT_INSTANCE);
    }

    // Merges into an existing non-default width, otherwise replaces it.
    public static void setWidth(LayoutSize instance, Dimension value) {
        // A null value throws NullPointerException here, before width_ or the presence bit is
        // touched.
        value.getClass();
        Dimension current = instance.width_;
        // The default check compares references, so only null or the shared default Dimension
        // takes the plain replacement path. Any other held width, even an empty one, goes through
        // a builder seeded from it.
        if (current != null && current != Dimension.getDefaultInstance()) {
            MessageBuilder builder = Dimension.newBuilder(instance.width_);
            builder.d(value);
            instance.width_ = (Dimension) builder.b();
        } else {
            instance.width_ = value;
        }
        // The bit is set on both branches, so hasWidth reports true after any call.
        instance.bitField0_ |= 1;
    }

    public static void setHeight(LayoutSize instance, Dimension value) {
        value.getClass();
        // No merge is done here: any earlier height is replaced outright.
        instance.height_ = value;
        instance.bitField0_ |= 2;
    }
}
