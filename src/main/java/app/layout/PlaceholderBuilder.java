package app.layout;

import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.x_2;

public final class PlaceholderBuilder extends v_2 {
  public PlaceholderBuilder(x_2 message) {
    super(message);
  }
}
