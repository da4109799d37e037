/*
 * Holds one static lambda per content instance, each built from a fixed int, the flag false and
 * one SlotContent or EmptyStateContent singleton. They are created once when the class loads and
 * reused after that.
 */
package app.draberen;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/** Cached composable lambdas. */
public abstract class FriendsComposables {

    /**
     * emptyStateAlt uses the secondary instance and emptyStateLambda the primary one, and both end
     * up drawing the same body.
     */
    public static final ComposableLambdaImpl emptyStateAlt = new ComposableLambdaImpl(1926983400, false, EmptyStateContent.secondary);
    public static final ComposableLambdaImpl emptyItemLambda = new ComposableLambdaImpl(1175387280, false, SlotContent.emptyItem);
    public static final ComposableLambdaImpl followItemLambda = new ComposableLambdaImpl(981346631, false, SlotContent.followItem);
    public static final ComposableLambdaImpl refreshChipLambda = new ComposableLambdaImpl(-839913998, false,
            SlotContent.refreshChip);
    public static final ComposableLambdaImpl signOutChipLambda = new ComposableLambdaImpl(2075267985, false,
            SlotContent.signOutChip);
    public static final ComposableLambdaImpl emptyStateLambda = new ComposableLambdaImpl(1264844980, false, EmptyStateContent.primary);
}
