/*
 * Holds at most one of two values in the shared value_ slot, tagged by valueCase_: an
 * AndroidActivityAction under tag 1 or a RequestState under tag 2. The has methods only compare
 * the tag. The get methods cast value_ only when the tag matches, and otherwise return the
 * requested type's default instance. setLaunchAction writes the slot and its tag together. The
 * dispatch method e hands out the shared default instance, fresh instances, builders and a lazily
 * created parser.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import proto.MessageMethods;

/**
 * An action holding either a launch action or a load action.
 */
public final class Action extends x_2 {
    /**
     * Zero means neither value is held; tags 1 and 2 match the two field numbers below.
     */
    private int valueCase_ = 0;
    private Object value_;
    public static final int LAUNCH_ACTION_FIELD_NUMBER = 1;
    public static final int LOAD_ACTION_FIELD_NUMBER = 2;
    private static final Action DEFAULT_INSTANCE = new Action();
    private static volatile W_2 PARSER;

    public static Action getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ActionBuilder newBuilder() {
        return (ActionBuilder) DEFAULT_INSTANCE.d();
    }

    public boolean hasLaunchAction() {
        return this.valueCase_ == 1;
    }

    public AndroidActivityAction getLaunchAction() {
        return this.valueCase_ == 1 ? (AndroidActivityAction) this.value_ : AndroidActivityAction.getDefaultInstance();
    }

    public boolean hasLoadAction() {
        return this.valueCase_ == 2;
    }

    public RequestState getLoadAction() {
        return this.valueCase_ == 2 ? (RequestState) this.value_ : RequestState.getDefaultInstance();
    }

    // Dispatches the generated-message operations by their index.
    @Override
    public final Object e(int method) {
        switch (MessageMethods.ordinal(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Lists the slot, then its tag, then the two value classes in the same order as
                // their tags.
                Object[] objects = new Object[]{"value_", "valueCase_", AndroidActivityAction.class, RequestState.class};
                return new Z_2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new Action();
            case 4:
                return new ActionBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // The volatile field is read once into a local and rechecked under the class lock,
                // so threads racing here store a single parser.
                W_2 parser = PARSER;
                if (parser == null) {
                    synchronized (Action.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new w_2();
                            PARSER = parser;
                        }
                    }
                }

                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        // Static initializers run in textual order, so DEFAULT_INSTANCE is already assigned and
        // non-null when passed here.
        x_2.o(Action.class, DEFAULT_INSTANCE);
    }

    public static void setLaunchAction(Action instance, AndroidActivityAction value) {
        // Throws NullPointerException for a null value before either field changes, so the
        // instance is left as it was.
        value.getClass();
        instance.value_ = value;
        // Retagging to 1 discards any RequestState held before, since both kinds share value_.
        instance.valueCase_ = 1;
    }
}
