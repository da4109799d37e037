/*
 * Holds an optional LayoutElement root whose presence is tracked in bit 0x1 of bitField0_. setRoot
 * writes the field and the bit together. newBuilder casts the result of the default instance's d()
 * to RootContainerBuilder, the type e creates for index 4. Otherwise e supplies the field list,
 * fresh instances, the shared default and a lazily created parser.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import messages.MethodType;

public final class RootContainer extends x_2 {
  /**
   * Built during class initialization ahead of the static block, so x_2.o always receives a
   * constructed instance.
   */
  private static final RootContainer DEFAULT_INSTANCE = new RootContainer();
  private static volatile W_2 PARSER;
  public static final int ROOT_FIELD_NUMBER = 1;
  private int bitField0_;
  private LayoutElement root_;

  public static void setRoot(RootContainer rootContainer, LayoutElement root) {
    rootContainer.root_ = root;
    rootContainer.bitField0_ |= 0x1;
  }

  public static RootContainerBuilder newBuilder() {
    return (RootContainerBuilder)DEFAULT_INSTANCE.d();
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
        return new Z_2(DEFAULT_INSTANCE, "", new Object[] { "bitField0_", "root_" });
      case 3:
        return new RootContainer();
      case 4:
        return new RootContainerBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        break;
    } 
    W_2 parser = PARSER;
    if (parser == null)
      synchronized (RootContainer.class) {
        parser = PARSER;
        if (parser == null) {
          parser = new w_2();
          PARSER = parser;
        } 
      }  
    return parser;
  }

  static {
    x_2.o(RootContainer.class, DEFAULT_INSTANCE);
  }
}
