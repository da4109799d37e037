/*
 * Describes a component by package name, class name and a string-keyed map of extras, with one
 * shared default instance. Static setters write fields directly on a given instance, and getters
 * read them back; the extras map is only exposed read-only. The e method lists the three fields in
 * field-number order and pairs the map field with the entry descriptor from ExtrasEntryHolder.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.M_2;
import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import common.EnumOrdinals;
import java.util.Collections;
import java.util.Map;

public final class ComponentInfo extends x_2 {
    public static final int CLASS_NAME_FIELD_NUMBER = 2;
    public static final int KEY_TO_EXTRA_FIELD_NUMBER = 3;
    public static final int PACKAGE_NAME_FIELD_NUMBER = 1;
    private static final ComponentInfo DEFAULT_INSTANCE;
    private static volatile W_2 PARSER;
    private M_2 keyToExtra_ = M_2.e;
    private String packageName_ = "";
    private String className_ = "";

    static {
        DEFAULT_INSTANCE = new ComponentInfo();
        o(ComponentInfo.class, DEFAULT_INSTANCE);
    }

    /**
     * getClass() throws NullPointerException on a null value before the field is written, so a
     * null leaves the instance unchanged.
     */
    public static void setPackageName(ComponentInfo instance, String value) {
        value.getClass();
        instance.packageName_ = value;
    }

    public static void setClassName(ComponentInfo instance, String value) {
        instance.className_ = value;
    }

    public static ComponentInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Casting to ImageElementBuilder throws ClassCastException if d() returns another builder
     * type.
     */
    public static ImageElementBuilder newBuilder() {
        return (ImageElementBuilder) DEFAULT_INSTANCE.d();
    }

    // The case number selects the requested message operation.
    @Override
    public final Object e(int methodToInvoke) {
        switch (EnumOrdinals.ordinal(methodToInvoke)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Four slots for three fields: the map field keyToExtra_ is followed by its entry
                // descriptor from ExtrasEntryHolder, and the names run in field-number order 1, 2,
                // 3.
                Object[] objects = new Object[4];
                objects[0] = "packageName_";
                objects[1] = "className_";
                objects[2] = "keyToExtra_";
                objects[3] = ExtrasEntryHolder.keyToExtraDefaultEntry;
                return new Z_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ComponentInfo();
            case 4:
                return new ImageElementBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 defaultInstanceBasedParser = PARSER;
                if (defaultInstanceBasedParser == null) {
                    synchronized (ComponentInfo.class) {
                        defaultInstanceBasedParser = PARSER;
                        if (defaultInstanceBasedParser == null) {
                            defaultInstanceBasedParser = new w_2();
                            PARSER = defaultInstanceBasedParser;
                        }
                    }
                }
                return defaultInstanceBasedParser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final String getClassName() {
        return this.className_;
    }

    /**
     * Wraps the field in a read-only view: put or remove on the result throws
     * UnsupportedOperationException, while later changes to keyToExtra_ itself still show through.
     */
    public final Map getKeyToExtraMap() {
        return Collections.unmodifiableMap(this.keyToExtra_);
    }

    public final String getPackageName() {
        return this.packageName_;
    }
}
