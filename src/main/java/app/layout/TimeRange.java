/*
 * Holds two long values, startMillis_ and endMillis_, both zero until set, with plain getters and
 * no presence bits. e lists startMillis_ before endMillis_, matching field numbers 1 and 2, and
 * otherwise returns fresh instances, a MessageBuilder3 builder, the shared default and a lazily
 * created parser. No check relates the two values, so the end may be less than the start.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import messages.MethodType;

public final class TimeRange extends x_2 {
  public static final int END_MILLIS_FIELD_NUMBER = 2;
  private static final TimeRange DEFAULT_INSTANCE = new TimeRange();
  private static volatile W_2 PARSER;
  public static final int START_MILLIS_FIELD_NUMBER = 1;
  private long endMillis_;
  private long startMillis_;

  public static TimeRange getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object e(int method) {
    switch (MethodType.getMethodIndex(method)) {
      default:
        throw new UnsupportedOperationException();
      case 0:
        return Byte.valueOf((byte)1);
      case 1:
        return null;
      case 2:
        return new Z_2(DEFAULT_INSTANCE, "", new Object[] { "startMillis_", "endMillis_" });
      case 3:
        return new TimeRange();
      case 4:
        return new MessageBuilder3(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        break;
    } 
    // Only the first thread to find PARSER null under the class lock creates the w_2; later calls
    // see it through the volatile read and return it without locking.
    W_2 parser = PARSER;
    if (parser == null)
      synchronized (TimeRange.class) {
        parser = PARSER;
        if (parser == null) {
          parser = new w_2();
          PARSER = parser;
        } 
      }  
    return parser;
  }

  public final long getEndMillis() {
    return this.endMillis_;
  }

  public final long getStartMillis() {
    return this.startMillis_;
  }

  static {
    x_2.o(TimeRange.class, DEFAULT_INSTANCE);
  }
}
