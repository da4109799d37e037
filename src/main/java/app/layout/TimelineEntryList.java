/*
 * Holds a repeated collection of TimelineEntry messages in timelineEntries_, which starts as the
 * static Y_2.g. addTimelineEntries null-checks both arguments and appends one entry. When the
 * current list's d flag is false, it first swaps in the result of x_2.l, so the append goes to
 * that list. newBuilder returns an OpaqueBuilder from DEFAULT_INSTANCE, which matches the builder
 * e creates in case 4.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.A_2;
import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Y_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.b_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MethodType;

public final class TimelineEntryList extends x_2 {
    private static final TimelineEntryList DEFAULT_INSTANCE;
    private static volatile W_2 PARSER;
    public static final int TIMELINE_ENTRIES_FIELD_NUMBER = 1;
    /**
     * Each new instance starts out referring to the one static Y_2.g object. addTimelineEntries
     * swaps it out only when its d flag is false.
     */
    private A_2 timelineEntries_ = Y_2.g;

    public static void addTimelineEntries(TimelineEntryList message, TimelineEntry value) {
        message.getClass();
        value.getClass();
        A_2 entries = message.timelineEntries_;
        // Copy the list before adding if it is no longer mutable.
        if (!((b_2) entries).d) {
            // The replacement is stored back into the field first, so the add below and every
            // later reader use the new list.
            message.timelineEntries_ = x_2.l(entries);
        }
        message.timelineEntries_.add(value);
    }

    public static TimelineEntryList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static OpaqueBuilder newBuilder() {
        return (OpaqueBuilder) DEFAULT_INSTANCE.d();
    }

    static {
        TimelineEntryList defaultInstance = new TimelineEntryList();
        DEFAULT_INSTANCE = defaultInstance;
        x_2.o(TimelineEntryList.class, defaultInstance);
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
                // TimelineEntry.class is placed next to timelineEntries_, the only field, and
                // names the class of the list's entries.
                return new Z_2(DEFAULT_INSTANCE, "", new Object[]{"timelineEntries_", TimelineEntry.class});
            case 3:
                return new TimelineEntryList();
            case 4:
                return new OpaqueBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 parser2 = PARSER;
                if (parser2 != null) {
                    return parser2;
                }
                synchronized (TimelineEntryList.class) {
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

    /**
     * Returns the field itself. After a later add swaps in a new list, a reference returned
     * earlier may no longer reflect this message.
     */
    public A_2 getTimelineEntriesList() {
        return this.timelineEntries_;
    }
}
