package app.layout;

import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.x_2;

public final class TimelineEntryBuilder extends v_2 {
    public TimelineEntryBuilder(x_2 defaultInstance) {
        super(defaultInstance);
    }
}
