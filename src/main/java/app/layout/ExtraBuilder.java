/*
 * A builder subclass that only forwards the given default instance to MessageBuilder's
 * constructor.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.MessageBuilder;
import androidx.wear.protolayout.protobuf.x_2;

public final class ExtraBuilder extends MessageBuilder {
    public ExtraBuilder(x_2 defaultInstance) {
        super(defaultInstance);
    }
}
