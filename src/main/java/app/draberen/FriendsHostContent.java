/*
 * Root composable that remembers an accent state loaded once from preferences and packs its
 * primary and secondary colors into long values. It hands those to a.a_2.d together with the kind
 * 0 FriendsScreenContent, which can change the accent through the same state object.
 */
package app.draberen;

import B.Z0_2;
import B.a0_2;
import B.e0_2;

import tech.teltario.draberen.wear.MainActivity;

/** Root content themed with the saved accent colors. */
public final class FriendsHostContent implements c2.e_2 {

    public final AccentPrefs repository;
    public final MainActivity activity;

    public FriendsHostContent(AccentPrefs repository, MainActivity activity) {
        this.repository = repository;
        this.activity = activity;
    }

    @Override
    public final Object f(Object p1, Object p2) {
        B.r_2 composer = (B.r_2) p1;
        if ((((Number) p2).intValue() & 3) != 2 || !composer.x()) {
            composer.S(1849434622);
            Object remembered = composer.H();
            a0_2 empty = B.l_2.a;
            AccentPrefs repository = this.repository;
            // The accent is loaded only on the first pass. Later changes arrive as writes to this
            // state from the accent callback and from sign-out.
            if (remembered == empty) {
                remembered = B.b_2.q(repository.loadAccent());
                composer.d0(remembered);
            }
            Z0_2 accentState = (e0_2) remembered;
            composer.p(false);
            // ARGB ints moved into the upper half of the packed color value
            long accent = (long) ((Accent) accentState.getValue()).primary << 32;
            // For example, a primary of 0xFF336699 becomes 0xFF33669900000000. The int-to-long
            // cast sign-extends, but the shift pushes those extra bits out, so the low half is
            // always zero.
            long accentDim = (long) ((Accent) accentState.getValue()).secondary << 32;
            // The first two color slots both get accent and the next two both get accentDim.
            a.a_2.d(new i1.h_2(accent, accent, accentDim, accentDim, 7802), null, null, J.f_2.d(-2058865978, new FriendsScreenContent(repository, this.activity, accentState, 0), composer), composer, 3072);
        } else {
            composer.N();
        }
        return P1.n_2.a;
    }

}
