/*
 * Groups three two-argument callbacks. Kind 0 saves a sign-in and publishes the token, while kinds
 * 1 and 2 render the list and action screens for a given screen state and callback.
 */
package app.draberen;

import B.e0_2;

/** Composable callbacks. [kind] selects the callback. */
public final class TokenSaver implements c2.e_2 {

    public final int kind;
    public final Object owner;
    public final Object state;

    /**
     * Kind 1 needs the callback to be a c2.c_2 and every higher kind a c2.a_2, as the casts in f
     * require; any kind above 1 shows the action screen.
     */
    public TokenSaver(MusicProviderSpotify screenState, P1.c_2 callback, int flags, int kind) {
        this.kind = kind;
        this.owner = screenState;
        this.state = callback;
    }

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
            case 1: {
                B.r_2 composer = (B.r_2) p1;
                DpValue.ListScreen((MusicProviderSpotify) this.owner, (c2.c_2) this.state, composer, B.b_2.v(1));
                break;
            }
            default: {
                B.r_2 composer = (B.r_2) p1;
                DpValue.ActionScreen((MusicProviderSpotify) this.owner, (c2.a_2) this.state, composer, B.b_2.v(1));
                break;
            }
        }
        return P1.n_2.a;
    }
}
