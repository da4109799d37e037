/*
 * Recomposition lambda that calls Support.indicatorContent again with the arguments captured from
 * an earlier call, using the composer it is given. It holds no state of its own and forwards every
 * field unchanged. The incoming flag argument is converted but not used, so the flags come from
 * the captured widthFlags and heightFlags instead.
 */
package app.animation;

import app.anim.MotionSpec;

import app.base.UnitValue;

import app.functions.TwoArgFunction;

import app.internal.ArityLambda;

import app.navigation.lambda.Composer;

import app.navigation.lambda.StateFactory;

import app.support.Support;

import app.ui.UiModifier;

public final class IndicatorContentBlock extends ArityLambda implements TwoArgFunction {
    public final ProgressState style;
    public final float strokeWidth;
    public final float radius;
    public final float inset;
    public final UiModifier brush;
    public final long startOffset;
    public final long endOffset;
    public final MotionSpec startProvider;
    public final MotionSpec endProvider;
    public final MotionSpec valueProvider;
    public final int widthFlags;
    public final int heightFlags;

    public IndicatorContentBlock(ProgressState style, float strokeWidth, float radius, float inset, UiModifier brush, long startOffset, long endOffset, MotionSpec startProvider, MotionSpec endProvider, MotionSpec valueProvider, int widthFlags, int heightFlags) {
        super(2);
        this.style = style;
        this.strokeWidth = strokeWidth;
        this.radius = radius;
        this.inset = inset;
        this.brush = brush;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.startProvider = startProvider;
        this.endProvider = endProvider;
        this.valueProvider = valueProvider;
        this.widthFlags = widthFlags;
        this.heightFlags = heightFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer)p1;
        ((Number) p2).intValue();
        // Bit 1 is forced on in widthFlags. Both flag values then pass through
        // StateFactory.updateFlags before the call.
        Support.indicatorContent(style, strokeWidth, radius, inset, brush, startOffset, endOffset, startProvider, endProvider, valueProvider, composer, StateFactory.updateFlags(this.widthFlags | 1), StateFactory.updateFlags(heightFlags));
        return UnitValue.INSTANCE;
    }
}
