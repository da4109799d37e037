/*
 * Two shared instances of one composable body that calls a.a_2.f with all-null arguments. It skips
 * to composer.skipToGroupEnd() instead when the low two change flags equal 2 and
 * composer.getSkipping() returns true.
 */
package app.draberen;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Composable content shared by two cached lambdas. [kind] selects which lambda. */
public final class EmptyStateContent implements Function2 {

    public static final EmptyStateContent primary = new EmptyStateContent(0);
    public static final EmptyStateContent secondary = new EmptyStateContent(1);

    public final int kind;

    public EmptyStateContent(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            // The default label shares case 0, so every kind except 1 runs this body, and the two
            // cases do the same thing.
            default:
            case 0: {
                Composer composer = (Composer) p1;
                if (((((Number) p2).intValue() & 3) == 2 && composer.getSkipping())) {
                    composer.skipToGroupEnd();
                } else {
                    a.a_2.f(null, null, null, null, null, null, composer, 0);
                }
                break;
            }
            case 1: {
                Composer composer = (Composer) p1;
                if (((((Number) p2).intValue() & 3) == 2 && composer.getSkipping())) {
                    composer.skipToGroupEnd();
                } else {
                    a.a_2.f(null, null, null, null, null, null, composer, 0);
                }
                break;
            }
        }
        // Always returns the unit value, whichever branch ran.
        return Unit.INSTANCE;
    }
}
