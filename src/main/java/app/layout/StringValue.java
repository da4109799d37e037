/*
 * Holds a single string value_, which starts as the empty string so a fresh or default instance
 * returns an empty string rather than null. The dispatch method e returns the field list, fresh
 * instances, a MessageBuilder2 builder, the shared default and a lazily created parser.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import messages.MethodType;

public final class StringValue extends x_2 {
  private static final StringValue DEFAULT_INSTANCE = new StringValue();
  private static volatile W_2 PARSER;
  public static final int VALUE_FIELD_NUMBER = 1;
  private String value_ = "";

  public static StringValue getDefaultInstance() {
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
        return new Z_2(DEFAULT_INSTANCE, "", new Object[] { "value_" });
      case 3:
        return new StringValue();
      case 4:
        return new MessageBuilder2(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        break;
    } 
    // PARSER is volatile and is rechecked under the class lock, so only the first caller creates
    // the w_2 and every later caller gets that same object.
    W_2 parser = PARSER;
    if (parser == null)
      synchronized (StringValue.class) {
        parser = PARSER;
        if (parser == null) {
          parser = new w_2();
          PARSER = parser;
        } 
      }  
    return parser;
  }

  public final String getValue() {
    return this.value_;
  }

  static {
    x_2.o(StringValue.class, DEFAULT_INSTANCE);
  }
}
