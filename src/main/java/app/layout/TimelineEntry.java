/*
 * Pairs an optional validity TimeRange with an optional Layout as one timeline entry. setLayout
 * writes the layout and its presence bit together, and newBuilder obtains a TimelineEntryBuilder
 * from the default instance. The getters fall back to TimeRange.r() or Layout.t() for null fields,
 * so hasValidity and hasLayout, which read bits 1 and 2, are the way to detect presence.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MethodType;

public final class TimelineEntry extends x_2 {
    public static final int LAYOUT_FIELD_NUMBER = 2;
    private static final TimelineEntry DEFAULT_INSTANCE;
    private static volatile W_2 PARSER;
    public static final int VALIDITY_FIELD_NUMBER = 1;
    private int bitField0_;
    private Layout layout_;
    private TimeRange validity_;

    public static void setLayout(TimelineEntry message, Layout value) {
        // Calling getClass() on a null message or value throws NullPointerException here, before
        // any field is changed.
        message.getClass();
        value.getClass();
        message.layout_ = value;
        // Setting bit 2 together with the field keeps hasLayout in step with layout_. Without it,
        // a stored layout would read as absent.
        message.bitField0_ |= 2;
    }

    public static TimelineEntryBuilder newBuilder() {
        // The cast relies on case 4 of e returning a TimelineEntryBuilder.
        return (TimelineEntryBuilder) DEFAULT_INSTANCE.d();
    }

    static {
        TimelineEntry defaultInstance = new TimelineEntry();
        DEFAULT_INSTANCE = defaultInstance;
        x_2.o(TimelineEntry.class, defaultInstance);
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
                // validity_ is field 1 and layout_ is field 2, matching their positions after
                // bitField0_.
                return new Z_2(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "validity_", "layout_"});
            case 3:
                return new TimelineEntry();
            case 4:
                return new TimelineEntryBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser2 = PARSER;
                if (parser2 != null) {
                    return parser2;
                }
                synchronized (TimelineEntry.class) {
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

    public boolean hasValidity() {
        return (this.bitField0_ & 1) != 0;
    }

    public TimeRange getValidity() {
        TimeRange timeRange = this.validity_;
        return timeRange == null ? TimeRange.r() : timeRange;
    }

    public boolean hasLayout() {
        return (this.bitField0_ & 2) != 0;
    }

    public Layout getLayout() {
        Layout layout = this.layout_;
        return layout == null ? Layout.t() : layout;
    }
}
