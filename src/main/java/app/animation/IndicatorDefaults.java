/*
 * Shared default values for the indicator: a stroke width of 3, a radius of 24 and the float pair
 * (0.4, 0.2).
 */
package app.animation;

import app.anim.FloatPair;

public abstract class IndicatorDefaults {
    public static final float strokeWidth = (float)3;
    public static final float radius = (float)24;
    public static final FloatPair strokeStyle;

    static {
        strokeStyle = new FloatPair(0.4f, 0.2f);
    }
}
