/*
 * Builds one shared L_2 at class initialization, and ClickableState passes it alongside its
 * idToValue_ field name.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.L_2;
import androidx.wear.protolayout.protobuf.v0_2;
import state.MessageDefault;

public abstract class MapEntryDefaults {
  public static final L_2 entryType;
  
  static {
    L_2 mapEntryMeta = new L_2(v0_2.STRING, v0_2.MESSAGE, MessageDefault.getDefaultInstance());
    entryType = mapEntryMeta;
  }
}
