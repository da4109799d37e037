/*
 * The builder that TimelineEntry's e creates; its constructor only forwards the default instance
 * to MessageBuilder.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.MessageBuilder;
import androidx.wear.protolayout.protobuf.x_2;

public final class TimelineEntryBuilder extends MessageBuilder {
    public TimelineEntryBuilder(x_2 defaultInstance) {
        super(defaultInstance);
    }
}
