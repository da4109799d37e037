/*
 * Renders the fixed content for two chips and two list items, with the body chosen by the kind
 * given at construction. FriendsComposables wraps each of the four shared instances in a cached
 * lambda. Every branch casts its three arguments to a scope, a composer and an int of change
 * flags, then checks the scope argument by name. It then either draws its content or calls
 * composer.skipToGroupEnd(), and it always returns the unit value.
 */
package app.draberen;

import androidx.compose.runtime.Composer;

import app.animation.a0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/** Composable contents for chips and list items. [kind] selects which lambda. */
public final class SlotContent implements Function3 {

    /**
     * Kinds 0 to 3 match the four cases of invoke. Any other kind falls through to the
     * follow-friends text.
     */
    public static final SlotContent refreshChip = new SlotContent(0);
    public static final SlotContent emptyItem = new SlotContent(1);
    public static final SlotContent signOutChip = new SlotContent(2);
    public static final SlotContent followItem = new SlotContent(3);

    public final int kind;

    public SlotContent(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // The scope cast depends on the kind. Chip kinds 0 and 2 expect r.K_2 and item kinds 1 and
        // 3 expect g1.q_2, so placing an instance in the wrong slot fails with ClassCastException.
        switch (this.kind) {
            case 0: {
                r.K_2 chipScope = (r.K_2) p1;
                Composer composer = (Composer) p2;
                int changed = ((Number) p3).intValue();
                Intrinsics.checkNotNullParameter(chipScope, "$this$Chip");
                // The body is skipped only when the flags masked with 17 equal 16 and
                // composer.getSkipping() returns true. For example, flags 16 with getSkipping()
                // true go to skipToGroupEnd(), while flags 0 always draw the label.
                if ((changed & 17) != 16 || !composer.getSkipping()) {
                    a0_2.b("Refresh", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                g1.q_2 itemScope = (g1.q_2) p1;
                Composer composer = (Composer) p2;
                int changed = ((Number) p3).intValue();
                Intrinsics.checkNotNullParameter(itemScope, "$this$item");
                if ((changed & 17) != 16 || !composer.getSkipping()) {
                    C2.c_2.b(null, 0.0f, 0L, 0L, 0.0f, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                r.K_2 chipScope = (r.K_2) p1;
                Composer composer = (Composer) p2;
                int changed = ((Number) p3).intValue();
                Intrinsics.checkNotNullParameter(chipScope, "$this$Chip");
                if ((changed & 17) != 16 || !composer.getSkipping()) {
                    a0_2.b("Sign out", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Any kind outside 0 to 2 lands here, not only kind 3.
            default: {
                g1.q_2 itemScope = (g1.q_2) p1;
                Composer composer = (Composer) p2;
                int changed = ((Number) p3).intValue();
                Intrinsics.checkNotNullParameter(itemScope, "$this$item");
                if ((changed & 17) != 16 || !composer.getSkipping()) {
                    // Unlike the chip labels, this call passes a color, a size from C2.c_2.D(13)
                    // and a D0.k_2(3) argument. The trailing ints 3462 and 130546 differ from the
                    // chips' 6 and 131070 together with those extra arguments.
                    a0_2.b("Follow friends in the app to see what they're playing.", null, WatchScreens.secondaryTextColor, C2.c_2.D(13), null, 0L, new D0.k_2(3), 0L, 0, false, 0, 0, null, null, composer, 3462, 0, 130546);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
