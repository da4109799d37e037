/*
 * Two-argument callback that writes the first numeric argument into the target cell as a float and
 * returns Unit. Every variant takes the same path. The second argument is converted to float and
 * its value dropped, so it must still be a Number or the cast throws.
 */
package app.animation;

import app.base.UnitValue;

import app.functions.TwoArgFunction;

import app.internal.ArityLambda;

import app.navigation.lambda.FloatCell;

public final class ValueChangeCallback extends ArityLambda implements TwoArgFunction {
    /**
     * Chooses a switch branch. Any value other than 0 or 1 falls through to default.
     */
    public final int variant;
    public final FloatCell target;

    public ValueChangeCallback(FloatCell target, int variant) {
        super(2);
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke(Object t, Object u) {
        switch (variant) {
            case 0:
                {
                    float value = ((Number)t).floatValue();
                    ((Number)u).floatValue();
                    target.setFloat(value);
                    return UnitValue.INSTANCE;
                }
            case 1:
                {
                    float value = ((Number)t).floatValue();
                    ((Number)u).floatValue();
                    target.setFloat(value);
                    return UnitValue.INSTANCE;
                }
            default:
                {
                    float value = ((Number)t).floatValue();
                    ((Number)u).floatValue();
                    target.setFloat(value);
                    return UnitValue.INSTANCE;
                }
        }
    }
}
