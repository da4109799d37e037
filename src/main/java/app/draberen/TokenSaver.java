/*
 * Kind 0 saves a sign-in and publishes the token. (Kinds 1 and 2, which rendered the list and
 * action screens of another version, are left out: see the README.)
 */
package app.draberen;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/** Composable callbacks. [kind] selects the callback. */
public final class TokenSaver implements Function2 {

    public final int kind;
    public final Object owner;
    public final Object state;

    /** Saves a new token and user id to the prefs and updates the token state. */
    public TokenSaver(AccentPrefs prefs, MutableState tokenState) {
        this.kind = 0;
        this.owner = prefs;
        this.state = tokenState;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                AccentPrefs prefs = (AccentPrefs) this.owner;
                MutableState tokenState = (MutableState) this.state;
                String t = (String) p1;
                String id = (String) p2;
                Intrinsics.checkNotNullParameter(t, "t");
                Intrinsics.checkNotNullParameter(id, "id");
                prefs.getClass();
                // Both strings go into one edit, so they are stored together. apply does not wait
                // for the disk write, so tokenState is set right away. A non-null value there
                // switches FriendsScreenContent from sign-in to the main screen.
                prefs.prefs.edit().putString("token", t).putString("userId", id).apply();
                tokenState.setValue(t);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
