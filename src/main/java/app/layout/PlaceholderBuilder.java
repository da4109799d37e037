/*
 * Builder type with no state of its own; it forwards its message to MessageBuilder.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.MessageBuilder;
import androidx.wear.protolayout.protobuf.x_2;

public final class PlaceholderBuilder extends MessageBuilder {
  public PlaceholderBuilder(x_2 message) {
    super(message);
  }
}
