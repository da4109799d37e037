/*
 * Adds the feed and play destinations to the swipe-dismissable navigation host. It holds every
 * collaborator the screens need and passes them through unchanged: the feed screen gets all ten,
 * the play screen six. Each screen is wrapped in a ComposableLambdaImpl with a fixed int and the
 * flag true before it is registered.
 */
package app.draberen;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import android.content.Context;

import androidx.wear.compose.navigation.NavGraphBuilderKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

/** Adds the "feed" and "play" destinations to the navigation host. */
public final class FriendsNavGraph implements Function1 {

    /**
     * The three MutableState fields are shared with the screens, so a write by one screen to the
     * token or account state is seen by the other.
     */
    public final X0.E_2 navController;
    public final CoroutineScope session;
    public final String feedRoute;
    public final String playRoute;
    public final Function0 signOutAction;
    public final Function1 playContent;
    public final Context context;
    public final MutableState tokenState;
    public final MutableState userState;
    public final MutableState accountState;

    public FriendsNavGraph(X0.E_2 navController, CoroutineScope session, String feedRoute, String playRoute, Function0 signOutAction, Function1 playContent, Context context, MutableState tokenState, MutableState userState, MutableState accountState) {
        this.navController = navController;
        this.session = session;
        this.feedRoute = feedRoute;
        this.playRoute = playRoute;
        this.signOutAction = signOutAction;
        this.playContent = playContent;
        this.context = context;
        this.tokenState = tokenState;
        this.userState = userState;
        this.accountState = accountState;
    }

    @Override
    public final Object invoke(Object p1) {
        X0.C_2 graph = (X0.C_2) p1;
        Intrinsics.checkNotNullParameter(graph, "$this$SwipeDismissableNavHost");
        FeedScreen feed = new FeedScreen(this.navController, this.session, this.feedRoute, this.playRoute, this.signOutAction, this.playContent, this.context, this.tokenState, this.userState, this.accountState);
        // The routes registered here are the literals "feed" and "play"; feedRoute and playRoute
        // are only forwarded to the screens and play no part in registration.
        NavGraphBuilderKt.a(graph, "feed", new ComposableLambdaImpl(-1260284403, true, feed));
        // The play screen receives no nav controller, context, play content or user state.
        PlayScreen play = new PlayScreen(this.accountState, this.session, this.feedRoute, this.playRoute, this.signOutAction, this.tokenState);
        NavGraphBuilderKt.a(graph, "play", new ComposableLambdaImpl(-925934524, true, play));
        return Unit.INSTANCE;
    }
}
