/*
 * Holds one optional ComponentInfo and records whether it was set in bit 0x1 of bitField0_.
 * setAndroidActivity writes the value and the bit together. getAndroidActivity falls back to
 * ComponentInfo's shared default when nothing is stored, and hasAndroidActivity reads the bit, so
 * callers can tell an unset field from one set to the default. The dispatch method e hands out the
 * shared default instance, fresh instances, builders and a lazily created parser.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import messages.MethodType;

public final class AndroidActivityAction extends x_2 {
  public static final int ANDROID_ACTIVITY_FIELD_NUMBER = 1;
  /**
   * Created during class initialization before the static block runs, so x_2.o never receives
   * null.
   */
  private static final AndroidActivityAction DEFAULT_INSTANCE = new AndroidActivityAction();
  private static volatile W_2 PARSER;
  private ComponentInfo androidActivity_;
  private int bitField0_;

  public static void setAndroidActivity(AndroidActivityAction action, ComponentInfo androidActivity) {
    // A null argument throws NullPointerException here before anything is written, so the 0x1 bit
    // is never set without a value.
    androidActivity.getClass();
    action.androidActivity_ = androidActivity;
    action.bitField0_ |= 0x1;
  }

  public static AndroidActivityAction getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static AndroidActivityActionBuilder newBuilder() {
    return (AndroidActivityActionBuilder)DEFAULT_INSTANCE.d();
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
        return new Z_2(DEFAULT_INSTANCE, "", new Object[] { "bitField0_", "androidActivity_" });
      case 3:
        return new AndroidActivityAction();
      case 4:
        return new AndroidActivityActionBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        break;
    } 
    W_2 parser = PARSER;
    if (parser == null)
      synchronized (AndroidActivityAction.class) {
        parser = PARSER;
        if (parser == null) {
          parser = new w_2();
          PARSER = parser;
        } 
      }  
    return parser;
  }

  public final ComponentInfo getAndroidActivity() {
    ComponentInfo componentInfo = this.androidActivity_;
    if (componentInfo == null)
      componentInfo = ComponentInfo.getDefaultInstance(); 
    return componentInfo;
  }

  public final boolean hasAndroidActivity() {
    boolean bool;
    if ((this.bitField0_ & 0x1) != 0) {
      bool = true;
    } else {
      bool = false;
    } 
    return bool;
  }

  static {
    x_2.o(AndroidActivityAction.class, DEFAULT_INSTANCE);
  }
}
