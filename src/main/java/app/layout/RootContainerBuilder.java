/*
 * Builder type that RootContainer.newBuilder returns; it only forwards its message to
 * MessageBuilder.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.MessageBuilder;
import androidx.wear.protolayout.protobuf.x_2;

public final class RootContainerBuilder extends MessageBuilder {
  public RootContainerBuilder(x_2 message) {
    super(message);
  }
}
