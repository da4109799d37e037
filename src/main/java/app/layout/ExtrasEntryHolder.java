/*
 * Builds the entry descriptor for ComponentInfo's extras map once, at class load, from string
 * keys, message values and ExtraValueType's default instance.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.L_2;
import androidx.wear.protolayout.protobuf.r0_2;
import androidx.wear.protolayout.protobuf.t0_2;
import androidx.wear.protolayout.protobuf.v0_2;

public abstract class ExtrasEntryHolder {
    public static final L_2 keyToExtraDefaultEntry;

    static {
        r0_2 keyType = v0_2.STRING;
        t0_2 valueType = v0_2.MESSAGE;
        ExtraValueType defaultInstance = ExtraValueType.getDefaultInstance();
        keyToExtraDefaultEntry = new L_2(keyType, valueType, defaultInstance);
    }
}
