/*
 * Bundles five unrelated single-argument callbacks selected by kind. They set the accent state,
 * format collection elements and map entries as text, call a target with null, or set a flag on a
 * target.
 */
package app.draberen;

import androidx.compose.runtime.MutableState;

import java.util.Map;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.collections.AbstractMap;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/** Single-argument callbacks. [kind] selects the callback. */
public final class ConsumerLambda implements Function1 {

    public final int kind;
    public final Object target;

    public ConsumerLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always builds kind 3.
     */
    public ConsumerLambda(Function1 target, t2.b_2 source) {
        this.kind = 3;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0: {
                Accent accent = (Accent) p1;
                Intrinsics.checkNotNullParameter(accent, "it");
                ((MutableState) this.target).setValue(accent);
                return Unit.INSTANCE;
            }
            case 1:
                // A collection that contains itself prints as "(this Collection)" instead of
                // recursing into its own text.
                return p1 == (AbstractCollection) this.target ? "(this Collection)" : String.valueOf(p1);
            case 2: {
                AbstractMap map = (AbstractMap) this.target;
                Map.Entry entry = (Map.Entry) p1;
                Intrinsics.checkNotNullParameter(entry, "it");
                // Builds key=value, replacing either side with "(this Map)" when it is the map
                // itself. For example, an entry ("a", 1) gives "a=1", and a null key or value
                // prints as "null" through String.valueOf.
                StringBuilder append = new StringBuilder().append(entry.getKey() == map ? "(this Map)" : String.valueOf(entry.getKey())).append('=');
                Object value = entry.getValue();
                return append.append(value == map ? "(this Map)" : String.valueOf(value)).toString();
            }
            case 3:
                ((Function1) this.target).invoke(null);
                return Unit.INSTANCE;
            default:
                ((z1.d_2) this.target).o = true;
                return Unit.INSTANCE;
        }
    }
}
