/*
 * Kind 0 saves a sign-in and publishes the token. (Kinds 1 and 2, which rendered the list and
 * action screens of another version, are left out: see the README.)
 */
package app.draberen;

import B.e0_2;

/** Composable callbacks. [kind] selects the callback. */
public final class TokenSaver implements c2.e_2 {

    public final int kind;
    public final Object owner;
    public final Object state;

    /** Saves a new token and user id to the prefs and updates the token state. */
    public TokenSaver(AccentPrefs prefs, e0_2 tokenState) {
        this.kind = 0;
        this.owner = prefs;
        this.state = tokenState;
    }

    @Override
    public final Object f(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                AccentPrefs prefs = (AccentPrefs) this.owner;
                e0_2 tokenState = (e0_2) this.state;
                String t = (String) p1;
                String id = (String) p2;
                d2.i_2.f(t, "t");
                d2.i_2.f(id, "id");
                prefs.getClass();
                // Both strings go into one edit, so they are stored together. apply does not wait
                // for the disk write, so tokenState is set right away. A non-null value there
                // switches FriendsScreenContent from sign-in to the main screen.
                prefs.prefs.edit().putString("token", t).putString("userId", id).apply();
                tokenState.setValue(t);
                break;
            }
        }
        return P1.n_2.a;
    }
}
