/*
 * Size lambda that computes a packed width and height in pixels from its dp settings and from the
 * packed width held in sizeState. startAngle, sweep and radius are all converted with toPx and
 * used as lengths.
 */
package app.animation;

import app.functions.OneArgFunction;

import app.internal.ArityLambda;

import app.navigation.lambda.StateCell;

import app.support.Support;

import app.unit.DensityScope;

import app.unit.PackedSize;

public final class CircularOffsetCalculator extends ArityLambda implements OneArgFunction {
    public final boolean clockwise;
    public final float startAngle;
    public final float sweep;
    public final float radius;
    public final StateCell sizeState;

    public CircularOffsetCalculator(boolean clockwise, float startAngle, float sweep, float radius, StateCell sizeState) {
        super(1);
        this.clockwise = clockwise;
        this.startAngle = startAngle;
        this.sweep = sweep;
        this.radius = radius;
        this.sizeState = sizeState;
    }

    @Override
    public final Object invoke(Object p1) {
        DensityScope c = (DensityScope)p1;

        boolean clockwise = this.clockwise;

        float inner = 0f;

        float internalRadius = this.radius;

        float startAngle = this.startAngle;

        float targetWidth = this.sweep;

        // When clockwise is false, inner stays 0 and the width has no extra term.
        if (clockwise) {
            float initialSize = (int)(Support.packedValue(sizeState) >> 32);
            float trackWidth = 2;
            // Example: a width of 200 with toPx(startAngle) = 10 and toPx(sweep) = 20 gives 100 −
            // 10 − 10 = 80.
            float available = initialSize / trackWidth - c.toPx(startAngle) - c.toPx(targetWidth) / trackWidth;
            float halfThickness = c.toPx(internalRadius) / trackWidth;
            float squareResult = available * available - halfThickness * halfThickness;
            // A negative square is clamped to 0 so that sqrt does not return NaN. Example:
            // available 80 and halfThickness 48 give inner = 80 − sqrt(6400 − 2304) = 80 − 64 =
            // 16.
            if (!(squareResult < 0.0f)) {
                inner = squareResult;
            }

            inner = available - (float)Math.sqrt(inner);
        }

        float endGap = c.toPx(startAngle) + inner;

        int codeStart = Support.roundToInt(c.toPx(targetWidth) + endGap);

        float radiusPixels = c.toPx(internalRadius);

        // Width goes in the high 32 bits and height in the low 32 bits. Continuing the example
        // with toPx(radius) = 96: width is round(20 + 10 + 16) = 46 and height is round(20 + 96) =
        // 116.
        long monsterCode = Support.roundToInt(c.toPx(targetWidth) + radiusPixels) & 0xffffffffL | (long)codeStart << 32;

        return new PackedSize(monsterCode);
    }
}
