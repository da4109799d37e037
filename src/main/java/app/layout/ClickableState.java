/*
 * Carries a last clickable id and a map, and exposes the map only as a read-only view. The map
 * field starts as the shared M_2.e value and the id starts as an empty string. e supplies the
 * field list, which includes the entry description from MapEntryDefaults, along with fresh
 * instances, a MessageBuilder3 builder, the shared default and a lazily created parser.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.M_2;
import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import java.util.Collections;
import java.util.Map;
import messages.MethodType;

public final class ClickableState extends x_2 {
  private static final ClickableState DEFAULT_INSTANCE = new ClickableState();
  public static final int ID_TO_VALUE_FIELD_NUMBER = 2;
  public static final int LAST_CLICKABLE_ID_FIELD_NUMBER = 1;
  private static volatile W_2 PARSER;
  private M_2 idToValue_ = M_2.e;
  private String lastClickableId_ = "";

  public static ClickableState getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public final Map getIdToValueMap() {
    // Callers can't change idToValue_ through the returned view, but the view still reflects any
    // change made to the wrapped map object.
    return Collections.unmodifiableMap(this.idToValue_);
  }

  public final String getLastClickableId() {
    return this.lastClickableId_;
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
        return new Z_2(DEFAULT_INSTANCE, "", new Object[] { "lastClickableId_", "idToValue_", MapEntryDefaults.entryType });
      case 3:
        return new ClickableState();
      case 4:
        return new MessageBuilder3(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        break;
    } 
    W_2 parser = PARSER;
    if (parser == null)
      synchronized (ClickableState.class) {
        parser = PARSER;
        if (parser == null) {
          parser = new w_2();
          PARSER = parser;
        } 
      }  
    return parser;
  }

  static {
    x_2.o(ClickableState.class, DEFAULT_INSTANCE);
  }
}
