/*
 * Builder type for Dimension, constructed around Dimension's default instance in case 4 of its e.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.MessageBuilder;
import androidx.wear.protolayout.protobuf.x_2;

public final class DimensionBuilder extends MessageBuilder {
    public DimensionBuilder(x_2 defaultInstance) {
        super(defaultInstance);
    }
}
