/*
 * Composable content lambda that builds a modifier chain from a FillElement, a remembered
 * SwitchingLambda and a remembered IndicatorDrawer, and hands the chain to a box. The
 * SwitchingLambda is created only once, while the IndicatorDrawer is rebuilt whenever a compared
 * input changes. Remembered slots are read by position, the SwitchingLambda first and the drawer
 * second, so the two rememberedValue calls must keep this order on every composition.
 */
package app.animation;

import app.anim.AnimatedValue;

import app.base.UnitValue;

import app.functions.OneArgFunction;

import app.functions.ThreeArgFunction;

import app.internal.ArityLambda;

import app.layout.Layouts;

import app.navigation.lambda.Composer;

import app.navigation.lambda.EmptyMarker;

import app.navigation.lambda.FloatCell;

import app.navigation.lambda.Markers;

import app.navigation.lambda.StateCell;

import app.navigation.lambda.SwitchingLambda;

import app.ui.UiModifier;

import androidx.compose.foundation.layout.FillElement;

public final class IndicatorLayoutBlock extends ArityLambda implements ThreeArgFunction {
    public final boolean enabled;
    public final boolean inverted;
    public final AnimatedValue valueProvider;
    public final float startFraction;
    public final AnimatedValue endProvider;
    public final float endFraction;
    public final float strokeWidth;
    public final long startColorCode;
    public final long endColorCode;
    public final FloatCell drawStyle;
    public final StateCell sizeState;
    public final FloatCell modifier;

    public IndicatorLayoutBlock(boolean enabled, boolean inverted, AnimatedValue valueProvider, float startFraction, AnimatedValue endProvider, float endFraction, float strokeWidth, long startColorCode, long endColorCode, FloatCell drawStyle, StateCell sizeState, FloatCell modifier) {
        super(3);
        this.enabled = enabled;
        this.inverted = inverted;
        this.valueProvider = valueProvider;
        this.startFraction = startFraction;
        this.endProvider = endProvider;
        this.endFraction = endFraction;
        this.strokeWidth = strokeWidth;
        this.startColorCode = startColorCode;
        this.endColorCode = endColorCode;
        this.drawStyle = drawStyle;
        this.sizeState = sizeState;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object changedFlags) {
        Composer composer = (Composer)p2;
        // The body is skipped only when the changed flags masked by 17 equal 16 and the composer
        // allows skipping. In that case the remembered values stay untouched.
        if ((((Number)changedFlags).intValue() & 17) == 16 && composer.isSkipping()) {
            composer.skipToGroupEnd();
        } else {
            FillElement fill = androidx.compose.foundation.layout.b_2.c;

            Object layerBlock = composer.rememberedValue();
            EmptyMarker empty = Markers.EMPTY;
            // EMPTY marks a slot with nothing stored yet, so this branch runs only on the first
            // composition.
            if (layerBlock == empty) {

                layerBlock = new SwitchingLambda(15, drawStyle);
                composer.updateRememberedValue(layerBlock);
            }

            UiModifier layer = androidx.compose.ui.graphics.a_2.a(fill, (OneArgFunction)layerBlock);

            // The non-short-circuit | makes every changed call run, so each argument's slot is
            // updated every time. sizeState, drawStyle and modifier are not compared, so a new
            // cell alone does not rebuild the drawer.
            boolean changed = composer.changed(enabled) | composer.changed(inverted) | composer.changed(false) | composer.changedInstance(valueProvider) | composer.changed(startFraction) | composer.changedInstance(endProvider) | composer.changed(endFraction) | composer.changed(strokeWidth) | composer.changed(startColorCode) | composer.changed(endColorCode);

            Object drawBlock = composer.rememberedValue();

            if (changed || drawBlock == empty) {
                // modifier, a FloatCell, is passed into the drawer's drawStyle slot.
                IndicatorDrawer drawer = new IndicatorDrawer(enabled, inverted, valueProvider, startFraction, endProvider, endFraction, sizeState, strokeWidth, startColorCode, endColorCode, modifier);
                composer.updateRememberedValue(drawer);
                drawBlock = drawer;
            }

            Layouts.box(androidx.compose.ui.draw.a_2.b(layer, (OneArgFunction)drawBlock), composer, 0);
        }
        return UnitValue.INSTANCE;
    }
}
