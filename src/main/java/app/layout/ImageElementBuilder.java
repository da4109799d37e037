/*
 * Forwards the given message to the MessageBuilder constructor without adding fields or behavior.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.MessageBuilder;
import androidx.wear.protolayout.protobuf.x_2;

public final class ImageElementBuilder extends MessageBuilder {
    public ImageElementBuilder(x_2 message) {
        super(message);
    }
}
