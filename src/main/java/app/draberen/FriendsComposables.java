/*
 * Holds one static lambda per content instance, each built from a fixed int, the flag false and
 * one SlotContent or EmptyStateContent singleton. They are created once when the class loads and
 * reused after that.
 */
package app.draberen;

/** Cached composable lambdas. */
public abstract class FriendsComposables {

    /**
     * emptyStateAlt uses the secondary instance and emptyStateLambda the primary one, and both end
     * up drawing the same body.
     */
    public static final J.e_2 emptyStateAlt = new J.e_2(1926983400, false, EmptyStateContent.secondary);
    public static final J.e_2 emptyItemLambda = new J.e_2(1175387280, false, SlotContent.emptyItem);
    public static final J.e_2 followItemLambda = new J.e_2(981346631, false, SlotContent.followItem);
    public static final J.e_2 refreshChipLambda = new J.e_2(-839913998, false,
            SlotContent.refreshChip);
    public static final J.e_2 signOutChipLambda = new J.e_2(2075267985, false,
            SlotContent.signOutChip);
    public static final J.e_2 emptyStateLambda = new J.e_2(1264844980, false, EmptyStateContent.primary);
}
