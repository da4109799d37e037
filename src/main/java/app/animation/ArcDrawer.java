/*
 * Draw callback for one indicator frame, drawn as arcs when clockwise is true and as straight
 * lines otherwise. In both modes it first draws the full track in endColor. It then draws the
 * active part, whose colour mixes startColor by the strokeStyle cell's float. The active part
 * begins at fraction and covers the current trackColor animated value as a share of the track.
 * Both animated reads happen inside the draw call, so each frame picks up the latest values.
 */
package app.animation;

import app.anim.AnimatedValue;

import app.base.UnitValue;

import app.color.ColorMath;

import app.color.ColorValue;

import app.draw.CanvasScope;

import app.draw.StrokeStyle;

import app.functions.OneArgFunction;

import app.geometry.OffsetOps;

import app.geometry.SizeOps;

import app.internal.ArityLambda;

import app.navigation.lambda.FloatCell;

import app.node.NodeDrawScope;

import app.offset.Offsets;

import app.util.Sizes;

public final class ArcDrawer extends ArityLambda implements OneArgFunction {
    public final boolean clockwise;
    public final float strokeWidth;
    public final float radius;
    public final float inset;
    public final long startColor;
    public final long endColor;
    public final boolean rounded;
    public final float gap;
    public final float fraction;
    public final AnimatedValue trackColor;
    public final FloatCell strokeStyle;

    public ArcDrawer(boolean clockwise, float strokeWidth, float radius, float inset, long startColor, long endColor, boolean rounded, float gap, float fraction, AnimatedValue trackColor, FloatCell strokeStyle) {
        super(1);
        this.clockwise = clockwise;
        this.strokeWidth = strokeWidth;
        this.radius = radius;
        this.inset = inset;
        this.startColor = startColor;
        this.endColor = endColor;
        this.rounded = rounded;
        this.gap = gap;
        this.fraction = fraction;
        this.trackColor = trackColor;
        this.strokeStyle = strokeStyle;
    }

    @Override
    public final Object invoke(Object p1) {
        NodeDrawScope fd = (NodeDrawScope)p1;
        if (clockwise) {

            float radiusPx = radius;

            // sizeValue is the circle radius used in the chord formula below. Note that radius is
            // used raw, while inset goes through toPx. Example: strokeWidth 100 and radius 10 give
            // 40, and an inset of 40 px then yields asin(0.5)·2 = 60 degrees of sweep. If
            // insetPixels/2 exceeds sizeValue, Math.asin returns NaN.
            float sizeValue = strokeWidth / 2.0f - radiusPx;
            float two = 2;
            float insetPixels = fd.toPx(inset);
            CanvasScope d = fd.canvas;
            // sweep angle in degrees covered by a chord of the inset length
            float sweep = (float)Math.asin(insetPixels / two / sizeValue) * two * 180.0f / 3.1415927f;

            float progress = ((Number)this.trackColor.current()).floatValue();
            float colorValue = this.strokeStyle.getFloat();
            // The larger side sets a square arc box. On a 200×100 canvas, maxSide is 200.
            float maxSide = Math.max(SizeOps.width(d.size()), SizeOps.height(d.size()));


            // The box side is maxSide minus radius on both sides and one gap. Example: 200 − 20 −
            // 4 = 176.
            float availableWidth = maxSide - two * radiusPx - gap;
            long size2 = Sizes.of(availableWidth, availableWidth);
            float offsetStart = SizeOps.width(d.size()) - maxSide + radiusPx;
            float halfGap = gap / 2.0f;
            // The top-left corner is moved by half the gap, which equals half the stroke width
            // used below.
            long offset2 = Offsets.of(offsetStart + halfGap, (SizeOps.height(d.size()) - maxSide) / 2.0f + radiusPx + halfGap);

            float baseAngle = 0f;
            // rounded puts the arc centre at 0 degrees when true and at 180 degrees when false.
            if (!rounded) {
                baseAngle = 180f;
            }
            // The sweep is centred on baseAngle. Example: baseAngle 180 and sweep 60 start at 150.
            float startAngle = baseAngle - sweep / two;

            StrokeStyle strokeStyle2 = new StrokeStyle(gap, 26);

            fd.drawArc(endColor, startAngle, sweep, offset2, size2, strokeStyle2);

            // The active arc starts (fraction − 0.5)·sweep past baseAngle and spans
            // sweep·progress. So fraction 0 with progress 1 covers exactly the track drawn above.
            fd.drawArc(ColorMath.mix(colorValue, startColor, ColorValue.DEFAULT_MODE), (fraction + -0.5f) * sweep + baseAngle, sweep * progress, offset2, size2, new StrokeStyle(gap, 26));
        } else {
            float insetPixels = fd.toPx(inset);
            CanvasScope d = fd.canvas;

            float progress = ((Number)this.trackColor.current()).floatValue();
            float colorValue = this.strokeStyle.getFloat();
            float baseAngle = gap / 2;
            // rounded places the line at the right edge, inset by radius and half the gap;
            // otherwise it sits at the left. The line is vertically centred over a height of
            // insetPixels.
            long end = Offsets.of(rounded ? SizeOps.width(d.size()) - radius - baseAngle : baseAngle + radius, (SizeOps.height(d.size()) - insetPixels) / 2.0f);

            // end2 lies insetPixels below end, so the track is a vertical line.
            long end2 = OffsetOps.plus(end, Offsets.of(0.0f, insetPixels));

            fd.canvas.drawLine(gap, endColor, end, end2);

            long start = ColorMath.mix(colorValue, startColor, ColorValue.DEFAULT_MODE);
            long startFractionPos = Offsets.lerp(fraction, end, end2);

            // Positions are interpolated along the track. Example: fraction 0.25 and progress 0.5
            // draw from one quarter to three quarters of its length.
            long endFractionPos = Offsets.lerp(fraction + progress, end, end2);

            fd.canvas.drawLine(gap, start, startFractionPos, endFractionPos);
        }
        return UnitValue.INSTANCE;
    }
}
