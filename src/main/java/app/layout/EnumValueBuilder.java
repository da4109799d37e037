/*
 * Builder type that EnumValue.newBuilder returns; it adds nothing to MessageBuilder.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.MessageBuilder;
import androidx.wear.protolayout.protobuf.x_2;

public final class EnumValueBuilder extends MessageBuilder {
  public EnumValueBuilder(x_2 message) {
    super(message);
  }
}
