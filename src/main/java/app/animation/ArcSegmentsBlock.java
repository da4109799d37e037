/*
 * Cache-phase callback that derives a rotating arc segment from four animated states and registers
 * an ArcSegmentDrawer to draw it. The stroke width is scaled by density once per cache build, and
 * the ring and segment colours stay fixed.
 */
package app.animation;

import app.anim.AnimatedState;

import app.cache.CacheScope;

import app.draw.StrokeStyle;

import app.functions.OneArgFunction;

import app.internal.ArityLambda;

import app.navigation.lambda.LayoutSizeBuilder;

public final class ArcSegmentsBlock extends ArityLambda implements OneArgFunction {
    public final float strokeWidth;
    public final float offset;
    public final LayoutSizeBuilder hueState;
    public final LayoutSizeBuilder startState;
    public final LayoutSizeBuilder endState;
    public final LayoutSizeBuilder sweepState;
    public final long color;
    public final long trackColor;

    public ArcSegmentsBlock(float strokeWidth, float offset, AnimatedState hueState, AnimatedState startState, AnimatedState endState, AnimatedState sweepState, long color, long trackColor) {
        super(1);
        this.strokeWidth = strokeWidth;
        this.offset = offset;
        this.hueState = hueState;
        this.startState = startState;
        this.endState = endState;
        this.sweepState = sweepState;
        this.color = color;
        this.trackColor = trackColor;
    }

    @Override
    public final Object invoke(Object p1) {
        CacheScope scope = (CacheScope)p1;

        StrokeStyle stroke = new StrokeStyle(scope.density() * strokeWidth, 26);
        // Each step of the integer state moves the start by 216 degrees, modulo 360. Step 1 gives
        // 216 and step 2 gives 72.
        float startAngle = ((Number)hueState.getValue()).intValue() * 216.0f % 360.0f;
        // The segment length is the absolute difference between startState and endState, so their
        // order does not matter.
        float sweepAngle = Math.abs(((Number)startState.getValue()).floatValue() - ((Number)endState.getValue()).floatValue());
        float totalStartAngle = offset + startAngle;
        // Example: offset 0, step 1 and sweepState 200 give (200 + 216) % 360 = 56.
        float finalStartAngle = (((Number)sweepState.getValue()).floatValue() + totalStartAngle) % 360.0f;

        // The drawer's ring slot gets this.color and its segment slot gets this.trackColor.
        // endState is also passed in as the start offset read on each frame.
        return scope.onDraw(new ArcSegmentDrawer(color, stroke, finalStartAngle, sweepAngle, trackColor, endState));
    }
}
