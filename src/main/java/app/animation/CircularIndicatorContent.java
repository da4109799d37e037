/*
 * Recomposition lambda that calls Helpers.circularIndicator again with the modifier, stroke width,
 * colours and gap captured from an earlier call.
 */
package app.animation;

import app.base.UnitValue;

import app.functions.TwoArgFunction;

import app.internal.ArityLambda;

import app.navigation.lambda.Composer;

import app.navigation.lambda.StateFactory;

import app.ui.UiModifier;

import app.util.Helpers;

public final class CircularIndicatorContent extends ArityLambda implements TwoArgFunction {
    public final UiModifier modifier;
    public final float strokeWidth;
    public final long color;
    public final long trackColor;
    public final float gap;

    /**
     * The trailing int argument is not kept.
     */
    public CircularIndicatorContent(UiModifier modifier, float strokeWidth, long color, long trackColor, float gap, int unused) {
        super(2);
        this.modifier = modifier;
        this.strokeWidth = strokeWidth;
        this.color = color;
        this.trackColor = trackColor;
        this.gap = gap;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer)p1;
        ((Number)p2).intValue();
        Helpers.circularIndicator(this.modifier, strokeWidth, color, trackColor, gap, composer, StateFactory.updateFlags(1));
        return UnitValue.INSTANCE;
    }
}
