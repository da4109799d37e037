/*
 * Draw callback that paints a full 360-degree ring in trackColor and then one arc segment in color
 * on top, with both using the same stroke. The ring is drawn first so the segment covers it.
 */
package app.animation;

import app.base.UnitValue;

import app.draw.StrokeStyle;

import app.functions.OneArgFunction;

import app.internal.ArityLambda;

import app.navigation.lambda.LayoutSizeBuilder;

import app.node.NodeDrawScope;

import app.util.Helpers;

public final class ArcSegmentDrawer extends ArityLambda implements OneArgFunction {
    public final long trackColor;
    public final StrokeStyle stroke;
    public final float startAngle;
    public final float sweep;
    public final long color;
    public final LayoutSizeBuilder progressState;

    public ArcSegmentDrawer(long trackColor, StrokeStyle stroke, float startAngle, float sweep, long color, LayoutSizeBuilder progressState) {
        super(1);
        this.trackColor = trackColor;
        this.stroke = stroke;
        this.startAngle = startAngle;
        this.sweep = sweep;
        this.color = color;
        this.progressState = progressState;
    }

    @Override
    public final Object invoke(Object p1) {
        NodeDrawScope ds = (NodeDrawScope)p1;
        long trackColor = this.trackColor;
        StrokeStyle stroke = this.stroke;

        Helpers.drawCircleArc(ds, 0.0f, (float)360, trackColor, stroke);

        // The segment start is shifted by progressState's value, read at draw time. Its sweep is
        // at least 0.1, so a zero-length segment still draws a sliver.
        Helpers.drawCircleArc(ds, startAngle + ((Number)progressState.getValue()).floatValue(), Math.max(sweep, 0.1f), color, stroke);
        return UnitValue.INSTANCE;
    }
}
