/*
 * Signs out by wiping every saved preference, clearing the token state, reloading the accent from
 * the emptied preferences and finally calling t1.u_2.d on the activity.
 */
package app.draberen;

import B.e0_2;

import tech.teltario.draberen.wear.MainActivity;

/** Clears the saved sign-in and resets the accent. */
public final class SignOutAction implements c2.a_2 {

    public final AccentPrefs repository;
    public final MainActivity activity;
    public final e0_2 tokenState;
    public final e0_2 accentState;

    public SignOutAction(AccentPrefs repository, MainActivity activity, e0_2 tokenState, e0_2 accentState) {
        this.repository = repository;
        this.activity = activity;
        this.tokenState = tokenState;
        this.accentState = accentState;
    }

    @Override
    public final Object a() {
        // Clears every key, not only token and userId, so the saved accent goes too. apply updates
        // the in-memory store at once, so loadAccent below already reads the emptied values.
        this.repository.prefs.edit().clear().apply();
        // A null token makes FriendsScreenContent show the sign-in screen again on its next pass.
        this.tokenState.setValue(null);
        this.accentState.setValue(this.repository.loadAccent());
        t1.u_2.d(this.activity).a();
        return P1.n_2.a;
    }
}
