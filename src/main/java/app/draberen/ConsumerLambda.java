/*
 * Bundles five unrelated single-argument callbacks selected by kind. They set the accent state,
 * format collection elements and map entries as text, call a target with null, or set a flag on a
 * target.
 */
package app.draberen;

import B.e0_2;

import java.util.Map;

/** Single-argument callbacks. [kind] selects the callback. */
public final class ConsumerLambda implements c2.c_2 {

    public final int kind;
    public final Object target;

    public ConsumerLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always builds kind 3.
     */
    public ConsumerLambda(t2.c_2 target, t2.b_2 source) {
        this.kind = 3;
        this.target = target;
    }

    @Override
    public final Object g(Object p1) {
        switch (this.kind) {
            case 0: {
                Accent accent = (Accent) p1;
                d2.i_2.f(accent, "it");
                ((e0_2) this.target).setValue(accent);
                return P1.n_2.a;
            }
            case 1:
                // A collection that contains itself prints as "(this Collection)" instead of
                // recursing into its own text.
                return p1 == (Q1.a_2) this.target ? "(this Collection)" : String.valueOf(p1);
            case 2: {
                Q1.f_2 map = (Q1.f_2) this.target;
                Map.Entry entry = (Map.Entry) p1;
                d2.i_2.f(entry, "it");
                // Builds key=value, replacing either side with "(this Map)" when it is the map
                // itself. For example, an entry ("a", 1) gives "a=1", and a null key or value
                // prints as "null" through String.valueOf.
                StringBuilder append = new StringBuilder().append(entry.getKey() == map ? "(this Map)" : String.valueOf(entry.getKey())).append('=');
                Object value = entry.getValue();
                return append.append(value == map ? "(this Map)" : String.valueOf(value)).toString();
            }
            case 3:
                ((t2.c_2) this.target).g(null);
                return P1.n_2.a;
            default:
                ((z1.d_2) this.target).o = true;
                return P1.n_2.a;
        }
    }
}
