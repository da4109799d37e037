/*
 * Adds the feed and play destinations to the swipe-dismissable navigation host. It holds every
 * collaborator the screens need and passes them through unchanged: the feed screen gets all ten,
 * the play screen six. Each screen is wrapped in a J.e_2 with a fixed int and the flag true before
 * it is registered.
 */
package app.draberen;

import B.e0_2;

import android.content.Context;

import androidx.wear.compose.navigation.NavGraphBuilderKt;

/** Adds the "feed" and "play" destinations to the navigation host. */
public final class FriendsNavGraph implements c2.c_2 {

    /**
     * The three e0_2 fields are state objects shared with the screens, so a write by one screen to
     * the token or account state is seen by the other.
     */
    public final X0.E_2 navController;
    public final l2.u_2 session;
    public final String feedRoute;
    public final String playRoute;
    public final c2.a_2 signOutAction;
    public final c2.c_2 playContent;
    public final Context context;
    public final e0_2 tokenState;
    public final e0_2 userState;
    public final e0_2 accountState;

    public FriendsNavGraph(X0.E_2 navController, l2.u_2 session, String feedRoute, String playRoute, c2.a_2 signOutAction, c2.c_2 playContent, Context context, e0_2 tokenState, e0_2 userState, e0_2 accountState) {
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
    public final Object g(Object p1) {
        X0.C_2 graph = (X0.C_2) p1;
        d2.i_2.f(graph, "$this$SwipeDismissableNavHost");
        FeedScreen feed = new FeedScreen(this.navController, this.session, this.feedRoute, this.playRoute, this.signOutAction, this.playContent, this.context, this.tokenState, this.userState, this.accountState);
        // The routes registered here are the literals "feed" and "play"; feedRoute and playRoute
        // are only forwarded to the screens and play no part in registration.
        NavGraphBuilderKt.a(graph, "feed", new J.e_2(-1260284403, true, feed));
        // The play screen receives no nav controller, context, play content or user state.
        PlayScreen play = new PlayScreen(this.accountState, this.session, this.feedRoute, this.playRoute, this.signOutAction, this.tokenState);
        NavGraphBuilderKt.a(graph, "play", new J.e_2(-925934524, true, play));
        return P1.n_2.a;
    }
}
