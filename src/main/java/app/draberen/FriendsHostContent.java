/*
 * Root composable that remembers an accent state loaded once from preferences and packs its
 * primary and secondary colors into long values. It hands those to MaterialTheme together with the
 * kind 0 FriendsScreenContent, which can change the accent through the same state object.
 */
package app.draberen;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.wear.compose.material.MaterialThemeKt;

import tech.teltario.draberen.wear.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Root content themed with the saved accent colors. */
public final class FriendsHostContent implements Function2 {

    public final AccentPrefs repository;
    public final MainActivity activity;

    public FriendsHostContent(AccentPrefs repository, MainActivity activity) {
        this.repository = repository;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        if ((((Number) p2).intValue() & 3) != 2 || !composer.getSkipping()) {
            composer.startReplaceGroup(1849434622);
            Object remembered = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            AccentPrefs repository = this.repository;
            // The accent is loaded only on the first pass. Later changes arrive as writes to this
            // state from the accent callback and from sign-out.
            if (remembered == empty) {
                remembered = SnapshotStateKt.mutableStateOf(repository.loadAccent(), SnapshotStateKt.structuralEqualityPolicy());
                composer.updateRememberedValue(remembered);
            }
            State accentState = (MutableState) remembered;
            composer.endReplaceGroup();
            // ARGB ints moved into the upper half of the packed color value
            long accent = (long) ((Accent) accentState.getValue()).primary << 32;
            // For example, a primary of 0xFF336699 becomes 0xFF33669900000000. The int-to-long
            // cast sign-extends, but the shift pushes those extra bits out, so the low half is
            // always zero.
            long accentDim = (long) ((Accent) accentState.getValue()).secondary << 32;
            // The first two color slots both get accent and the next two both get accentDim.
            MaterialThemeKt.MaterialTheme(new material.PackedColors(accent, accent, accentDim, accentDim, 7802).getColors(), null, null, (Function2) ComposableLambdaKt.rememberComposableLambda(-2058865978, true, new FriendsScreenContent(repository, this.activity, accentState, 0), composer, 54), composer, 3072, 6);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

}
