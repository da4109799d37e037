/*
 * Two shared instances of one composable body that calls a.a_2.f with all-null arguments. It skips
 * to composer.N() instead when the low two change flags equal 2 and composer.x() returns true.
 */
package app.draberen;

/** Composable content shared by two cached lambdas. [kind] selects which lambda. */
public final class EmptyStateContent implements c2.e_2 {

    public static final EmptyStateContent primary = new EmptyStateContent(0);
    public static final EmptyStateContent secondary = new EmptyStateContent(1);

    public final int kind;

    public EmptyStateContent(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object f(Object p1, Object p2) {
        switch (this.kind) {
            // The default label shares case 0, so every kind except 1 runs this body, and the two
            // cases do the same thing.
            default:
            case 0: {
                B.r_2 composer = (B.r_2) p1;
                if (((((Number) p2).intValue() & 3) == 2 && composer.x())) {
                    composer.N();
                } else {
                    a.a_2.f(null, null, null, null, null, null, composer, 0);
                }
                break;
            }
            case 1: {
                B.r_2 composer = (B.r_2) p1;
                if (((((Number) p2).intValue() & 3) == 2 && composer.x())) {
                    composer.N();
                } else {
                    a.a_2.f(null, null, null, null, null, null, composer, 0);
                }
                break;
            }
        }
        // Always returns the unit value, whichever branch ran.
        return P1.n_2.a;
    }
}
