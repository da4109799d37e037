/*
 * Signs out by wiping every saved preference, clearing the token state, reloading the accent from
 * the emptied preferences and finally asking the tile updater to refresh the tile.
 */
package app.draberen;

import androidx.compose.runtime.MutableState;

import tech.teltario.draberen.wear.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Clears the saved sign-in and resets the accent. */
public final class SignOutAction implements Function0 {

    public final AccentPrefs repository;
    public final MainActivity activity;
    public final MutableState tokenState;
    public final MutableState accentState;

    public SignOutAction(AccentPrefs repository, MainActivity activity, MutableState tokenState, MutableState accentState) {
        this.repository = repository;
        this.activity = activity;
        this.tokenState = tokenState;
        this.accentState = accentState;
    }

    @Override
    public final Object invoke() {
        // Clears every key, not only token and userId, so the saved accent goes too. apply updates
        // the in-memory store at once, so loadAccent below already reads the emptied values.
        this.repository.prefs.edit().clear().apply();
        // A null token makes FriendsScreenContent show the sign-in screen again on its next pass.
        this.tokenState.setValue(null);
        this.accentState.setValue(this.repository.loadAccent());
        tiles.TileUpdater.of(this.activity).requestUpdate();
        return Unit.INSTANCE;
    }
}
