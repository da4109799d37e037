/*
 * Composes the signed-in flow or a list screen, depending on kind. Kind 0 remembers a token state
 * seeded once from preferences and shows the sign-in screen with a TokenSaver while that state is
 * null. Once a token is present, it shows the main screen with remembered callbacks for changing
 * the accent and signing out. (The list that other kinds laid out, from another version, is
 * left out.) Each remembered object is rebuilt only when its slot holds the empty marker or its
 * inputs changed, and every startReplaceGroup call is closed by a matching endReplaceGroup.
 */
package app.draberen;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import android.content.SharedPreferences;

import tech.teltario.draberen.wear.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Screen contents. [kind] 0 shows sign-in until a token is saved and then the main screen.
 */
public final class FriendsScreenContent implements Function2 {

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
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) p1;
                int changed = ((Number) p2).intValue();
                MainActivity activity = (MainActivity) this.activity;
                MutableState accentState = (MutableState) this.state;
                AccentPrefs repository = (AccentPrefs) this.owner;
                SharedPreferences prefs = repository.prefs;
                // Draws unless the low two change flags equal 2 and composer.getSkipping() returns
                // true, in which case skipToGroupEnd() runs instead.
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    composer.startReplaceGroup(1849434622);
                    Object remembered = composer.rememberedValue();
                    Object empty = Composer.Companion.getEmpty();
                    // The token is read from preferences only on the first pass, and later passes
                    // reuse the state. A token change therefore reaches this screen only through
                    // tokenState, which is how TokenSaver and SignOutAction deliver it.
                    if (remembered == empty) {
                        remembered = SnapshotStateKt.mutableStateOf(prefs.getString("token", null), SnapshotStateKt.structuralEqualityPolicy());
                        composer.updateRememberedValue(remembered);
                    }
                    MutableState tokenState = (MutableState) remembered;
                    composer.endReplaceGroup();
                    String tokenValue = (String) tokenState.getValue();
                    // Each branch opens an outer group and closes it after its screen call, and
                    // each inner group is closed right after its remembered value. Keep this
                    // nesting intact when editing either branch.
                    if (tokenValue == null) {
                        composer.startReplaceGroup(751752752);
                        composer.startReplaceGroup(-1633490746);
                        boolean repositoryChanged = composer.changed(repository);
                        Object saver = composer.rememberedValue();
                        // A new TokenSaver is built when the repository differs from the last
                        // pass. tokenState is not checked because it is the same remembered object
                        // on every pass.
                        if (repositoryChanged || saver == empty) {
                            saver = new TokenSaver(repository, tokenState);
                            composer.updateRememberedValue(saver);
                        }
                        Function2 onSignedIn = (Function2) saver;
                        composer.endReplaceGroup();
                        WatchScreens.SignInScreen(onSignedIn, composer, 0);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(751868165);
                        // userId is read straight from preferences on each pass rather than
                        // remembered, so it reflects what TokenSaver last wrote.
                        String userId = prefs.getString("userId", null);
                        composer.startReplaceGroup(5004770);
                        Object accentSetter = composer.rememberedValue();
                        // Created once and never re-keyed, so it keeps the accentState it was
                        // first built with.
                        if (accentSetter == empty) {
                            accentSetter = new ConsumerLambda(0, accentState);
                            composer.updateRememberedValue(accentSetter);
                        }
                        Function1 onAccent = (Function1) accentSetter;
                        composer.endReplaceGroup();
                        composer.startReplaceGroup(-1224400529);
                        // The non-short-circuit | makes both composer.changed calls run on every
                        // pass, even when the first returns true.
                        boolean inputsChanged = composer.changed(repository) | composer.changed((Object) activity);
                        Object signOut = composer.rememberedValue();
                        if (inputsChanged || signOut == empty) {
                            signOut = new SignOutAction(repository, activity, tokenState, accentState);
                            composer.updateRememberedValue(signOut);
                        }
                        Function0 onSignOut = (Function0) signOut;
                        composer.endReplaceGroup();
                        // Passes the non-null token together with a userId that may be null.
                        WatchScreens.MainScreen(tokenValue, userId, onAccent, onSignOut, composer, 384);
                        composer.endReplaceGroup();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            default:
                // The list screen of another version is left out (README).
                break;
        }
        return Unit.INSTANCE;
    }
}
