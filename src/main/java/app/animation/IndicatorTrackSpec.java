/*
 * Indication factory that holds a colour and an enabled flag. create builds an IndicationNode and
 * attaches to it a RippleNode that follows the given interaction stream, using a RippleLambda over
 * a ValueHolder of this spec and the secondary theme colours. equals and hashCode depend only on
 * enabled and color.
 */
package app.animation;

import app.anim.DefaultSpec;

import app.color.ColorValue;

import app.core.ValueHolder;

import app.indication.IndicationFactory;

import app.interaction.InteractionStream;

import app.navigation.lambda.Hashing;

import app.node.DelegatingNode;

import app.node.Node;

import app.ripple.RippleDefaults;

import app.ripple.RippleLambda;

import app.ripple.RippleNode;

import app.unit.DpOps;

public final class IndicatorTrackSpec implements IndicationFactory {
    public final boolean enabled;
    public final long color;

    public IndicatorTrackSpec(long color, boolean enabled) {
        this.enabled = enabled;
        this.color = color;
    }

    @Override
    public final Node create(InteractionStream control) {
        ValueHolder holder = new ValueHolder(15, this);

        DelegatingNode animatable = new IndicationNode();

        RippleLambda l = new RippleLambda(9, holder, animatable);

        ThemeColors sizeSpec = IndicatorDefaults2.colorSpec;

        DefaultSpec easing = RippleDefaults.SPEC;

        // The enabled flag is passed to the RippleNode along with the stream and the lambda.
        RippleNode action = new RippleNode(control, this.enabled, l, sizeSpec);

        // The method returns the IndicationNode; the RippleNode is reached only through delegate.
        animatable.delegate(action);
        return animatable;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof IndicatorTrackSpec) {
            IndicatorTrackSpec other = (IndicatorTrackSpec)o;
            boolean otherEnabled = other.enabled;
            // Equality needs matching enabled flags and colours that ColorValue.equal accepts.
            // Objects of any other type are never equal.
            if (this.enabled == otherEnabled && DpOps.equal(Float.NaN, Float.NaN)) {
                return ColorValue.equal(color, other.color);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash mixes NaN with the enabled flag and then adds Long.hashCode(color), so specs
        // with equal fields always produce equal hashes.
        int base = Hashing.combine(Float.NaN, Boolean.hashCode(this.enabled) * 31, 961);
        int colorHashBase = ColorValue.HASH_BASE;
        return Long.hashCode(color) + base;
    }
}
