/*
 * Static indication defaults plus a composable that picks an indication.
 * rememberIndicatorAnimation reads animationSpec from the composition. When it is true, the method
 * remembers a StateIndication built on an updated colour state; otherwise it returns the shared
 * trackSpec or a new IndicatorTrackSpec.
 */
package app.animation;

import app.anim.DefaultSpec;

import app.color.ColorValue;

import app.indication.Indication;

import app.navigation.lambda.Composer;

import app.navigation.lambda.Markers;

import app.navigation.lambda.StateCell;

import app.navigation.lambda.StateFactory;

import app.navigation.lambda.StaticLocal;

import app.ripple.AlphaSet;

import app.ripple.RippleDefaults;

import app.ripple.StateIndication;

import app.unit.DpOps;

public abstract class IndicatorDefaults2 {
    public static final StaticLocal animationSpec;
    public static final IndicatorTrackSpec trackSpec;
    public static final ThemeColors colorSpec;
    public static final AlphaSet sizeSpec;

    static {
        ThemeColors primaryColors = ThemeColors.PRIMARY;

        animationSpec = new StaticLocal(primaryColors);

        long trackColor = ColorValue.UNSPECIFIED;
        boolean value = true;

        trackSpec = new IndicatorTrackSpec(trackColor, value);

        new IndicatorTrackSpec(trackColor, false);

        colorSpec = ThemeColors.SECONDARY;
        // The four alpha values are fixed here and shared by every reader of sizeSpec.
        sizeSpec = new AlphaSet(0.08f, 0.12f, 0.04f, 0.1f);
    }

    public static final Indication rememberIndicatorAnimation(Composer composer) {
        long color = ColorValue.UNSPECIFIED;
        // startGroup and endGroup bracket both branches, so the group structure is the same
        // whichever branch runs.
        composer.startGroup(-1538427163);

        Indication indication;
        if ((Boolean) composer.consume(animationSpec)) {
            DefaultSpec tSpec = RippleDefaults.SPEC;

            // The same state cell is kept across compositions and receives the latest colour each
            // time, so the StateIndication can see the new colour without being rebuilt.
            StateCell animationState = StateFactory.rememberUpdated(new ColorValue(color), composer);

            boolean isChanged = composer.changed(true) | composer.changed(Float.NaN);

            Object animationBuilder = composer.rememberedValue();

            // The StateIndication is rebuilt when either changed check reports a change or the
            // slot is still EMPTY.
            if (isChanged || animationBuilder == Markers.EMPTY) {
                animationBuilder = new StateIndication(animationState);
                composer.updateRememberedValue(animationBuilder);
            }
            indication = (StateIndication)animationBuilder;
        } else {
            // The shared trackSpec is returned when both equality checks pass; otherwise a new
            // spec with the unspecified colour and enabled set to true is created.
            indication = DpOps.equal(Float.NaN, Float.NaN) && ColorValue.equal(color, color) ? trackSpec : new IndicatorTrackSpec(color, true);
        }
        composer.endGroup(false);
        return indication;
    }
}
