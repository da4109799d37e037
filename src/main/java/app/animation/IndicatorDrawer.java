/*
 * Cache-phase callback that turns animated values and fixed settings into the arguments for an
 * ArcDrawer and registers that drawer as the draw step. It reads valueProvider once, when the
 * cache is built. The ArcDrawer keeps endProvider and drawStyle so it can read them again on every
 * frame.
 */
package app.animation;

import app.anim.AnimatedValue;

import app.cache.CacheScope;

import app.functions.OneArgFunction;

import app.internal.ArityLambda;

import app.navigation.lambda.FloatCell;

import app.navigation.lambda.StateCell;

import app.support.Support;

import app.unit.PackedSize;

public final class IndicatorDrawer extends ArityLambda implements OneArgFunction {
    public final boolean enabled;
    public final boolean inverted;
    public final AnimatedValue valueProvider;
    public final float startFraction;
    public final AnimatedValue endProvider;
    public final float endFraction;
    public final StateCell sizeState;
    public final float strokeWidth;
    public final long startColorCode;
    public final long endColorCode;
    public final FloatCell drawStyle;

    public IndicatorDrawer(boolean enabled, boolean inverted, AnimatedValue valueProvider, float startFraction, AnimatedValue endProvider, float endFraction, StateCell sizeState, float strokeWidth, long startColorCode, long endColorCode, FloatCell drawStyle) {
        super(1);
        this.enabled = enabled;
        this.inverted = inverted;
        this.valueProvider = valueProvider;
        this.startFraction = startFraction;
        this.endProvider = endProvider;
        this.endFraction = endFraction;
        this.sizeState = sizeState;
        this.strokeWidth = strokeWidth;
        this.startColorCode = startColorCode;
        this.endColorCode = endColorCode;
        this.drawStyle = drawStyle;
    }

    @Override
    public final Object invoke(Object p1) {
        CacheScope scope = (CacheScope)p1;
        // The value is flipped to 1 − v only when enabled and not inverted. Example: v = 0.3 gives
        // 0.7 in that case and stays 0.3 otherwise.
        float value2 = enabled && !inverted ? 1 - ((Number)valueProvider.current()).floatValue() : ((Number)valueProvider.current()).floatValue();
        float baseStart = startFraction;
        float progressStart = scope.density() * baseStart;
        // The width shrinks as the end value grows. Example: end 0.25 and value2 0.8 give 0.75·0.8
        // = 0.6.
        float progressWidth = (1 - ((Number)endProvider.current()).floatValue()) * value2;
        // larger of the packed width (high bits) and height (low bits)
        float value = Math.max((float)(int)(Support.packedValue(sizeState) >> 32), (float)(int)(((PackedSize)sizeState.getValue()).packed & 0xffffffffL));
        float baseEnd = endFraction;
        // Arguments fill ArcDrawer slots by position: the larger side goes to strokeWidth,
        // strokeWidth goes to inset, inverted goes to rounded, the density-scaled start goes to
        // gap, and progressWidth goes to fraction.
        return scope.onDraw(new ArcDrawer(enabled, value, scope.density() * baseEnd, strokeWidth, startColorCode, endColorCode, inverted, progressStart, progressWidth, endProvider, drawStyle));
    }
}
