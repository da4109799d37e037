/*
 * Composes the signed-in flow or a list screen, depending on kind. Kind 0 remembers a token state
 * seeded once from preferences and shows the sign-in screen with a TokenSaver while that state is
 * null. Once a token is present, it shows the main screen with remembered callbacks for changing
 * the accent and signing out. (The list that other kinds laid out, from another version, is
 * left out.) Each remembered object is rebuilt only when its slot holds the empty marker or its
 * inputs changed, and every S call is closed by a matching p(false).
 */
package app.draberen;

import B.a0_2;
import B.e0_2;

import android.content.SharedPreferences;

import tech.teltario.draberen.wear.MainActivity;

/**
 * Screen contents. [kind] 0 shows sign-in until a token is saved and then the main screen.
 */
public final class FriendsScreenContent implements c2.e_2 {

    public final int kind;
    public final Object owner;
    public final Object activity;
    public final Object state;

    public FriendsScreenContent(Object owner, Object activity, Object state, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final Object f(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                B.r_2 composer = (B.r_2) p1;
                int changed = ((Number) p2).intValue();
                MainActivity activity = (MainActivity) this.activity;
                e0_2 accentState = (e0_2) this.state;
                AccentPrefs repository = (AccentPrefs) this.owner;
                SharedPreferences prefs = repository.prefs;
                // Draws unless the low two change flags equal 2 and composer.x() returns true, in
                // which case N() runs instead.
                if ((changed & 3) != 2 || !composer.x()) {
                    composer.S(1849434622);
                    Object remembered = composer.H();
                    a0_2 empty = B.l_2.a;
                    // The token is read from preferences only on the first pass, and later passes
                    // reuse the state. A token change therefore reaches this screen only through
                    // tokenState, which is how TokenSaver and SignOutAction deliver it.
                    if (remembered == empty) {
                        remembered = B.b_2.q(prefs.getString("token", null));
                        composer.d0(remembered);
                    }
                    e0_2 tokenState = (e0_2) remembered;
                    composer.p(false);
                    String tokenValue = (String) tokenState.getValue();
                    // Each branch opens an outer group and closes it after its screen call, and
                    // each inner group is closed right after its remembered value. Keep this
                    // nesting intact when editing either branch.
                    if (tokenValue == null) {
                        composer.S(751752752);
                        composer.S(-1633490746);
                        boolean repositoryChanged = composer.i(repository);
                        Object saver = composer.H();
                        // A new TokenSaver is built when the repository differs from the last
                        // pass. tokenState is not checked because it is the same remembered object
                        // on every pass.
                        if (repositoryChanged || saver == empty) {
                            saver = new TokenSaver(repository, tokenState);
                            composer.d0(saver);
                        }
                        c2.e_2 onSignedIn = (c2.e_2) saver;
                        composer.p(false);
                        DpValue.SignInScreen(onSignedIn, composer, 0);
                        composer.p(false);
                    } else {
                        composer.S(751868165);
                        // userId is read straight from preferences on each pass rather than
                        // remembered, so it reflects what TokenSaver last wrote.
                        String userId = prefs.getString("userId", null);
                        composer.S(5004770);
                        Object accentSetter = composer.H();
                        // Created once and never re-keyed, so it keeps the accentState it was
                        // first built with.
                        if (accentSetter == empty) {
                            accentSetter = new ConsumerLambda(0, accentState);
                            composer.d0(accentSetter);
                        }
                        c2.c_2 onAccent = (c2.c_2) accentSetter;
                        composer.p(false);
                        composer.S(-1224400529);
                        // The non-short-circuit | makes both composer.i calls run on every pass,
                        // even when the first returns true.
                        boolean inputsChanged = composer.i(repository) | composer.i((Object) activity);
                        Object signOut = composer.H();
                        if (inputsChanged || signOut == empty) {
                            signOut = new SignOutAction(repository, activity, tokenState, accentState);
                            composer.d0(signOut);
                        }
                        c2.a_2 onSignOut = (c2.a_2) signOut;
                        composer.p(false);
                        // Passes the non-null token together with a userId that may be null.
                        DpValue.MainScreen(tokenValue, userId, onAccent, onSignOut, composer, 384);
                        composer.p(false);
                    }
                } else {
                    composer.N();
                }
                break;
            }
            default:
                // The list screen of another version is left out (README).
                break;
        }
        return P1.n_2.a;
    }
}
