/*
 * Stores one Overflow as its raw int number, with no presence bit. setValue stores getNumber() of
 * the given constant, and getValue maps the number back through Overflow.forNumber. A number with
 * no matching constant therefore reads as Overflow.UNRECOGNIZED, while value_ keeps the raw int.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import messages.MethodType;

public final class EnumValue extends x_2 {
  private static final EnumValue DEFAULT_INSTANCE = new EnumValue();
  private static volatile W_2 PARSER;
  public static final int VALUE_FIELD_NUMBER = 1;
  private int value_;

  public static void setValue(EnumValue enumValue, Overflow overflow) {
    // A null overflow throws NullPointerException here before value_ changes.
    enumValue.value_ = overflow.getNumber();
  }

  public static EnumValue getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static EnumValueBuilder newBuilder() {
    return (EnumValueBuilder)DEFAULT_INSTANCE.d();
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
        return new EnumValue();
      case 4:
        return new EnumValueBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        break;
    } 
    // The local copy saves a second volatile read, and the check repeated under the class lock
    // ensures only one w_2 is ever stored in PARSER.
    W_2 parser = PARSER;
    if (parser == null)
      synchronized (EnumValue.class) {
        parser = PARSER;
        if (parser == null) {
          parser = new w_2();
          PARSER = parser;
        } 
      }  
    return parser;
  }

  public final Overflow getValue() {
    Overflow overflow = Overflow.forNumber(this.value_);
    if (overflow == null)
      overflow = Overflow.UNRECOGNIZED; 
    return overflow;
  }

  static {
    x_2.o(EnumValue.class, DEFAULT_INSTANCE);
  }
}
