package app.layout;

import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.x_2;

public final class ExtraBuilder extends v_2 {
    public ExtraBuilder(x_2 defaultInstance) {
        super(defaultInstance);
    }
}
