/*
 * One-argument callback that stores its input in a target state cell. variant chooses how the
 * input is read: 0 unboxes and re-wraps a packed size, 1 stores a copy of an Android
 * Configuration, 2 stores one side of a Choice, and any other value stores a List.
 */
package app.animation;

import android.content.res.Configuration;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.base.UnitValue;

import app.functions.OneArgFunction;

import app.internal.ArityLambda;

import app.navigation.lambda.ProvidedLocal;

import app.navigation.lambda.StateCell;

import app.selection.Choice;

import app.unit.PackedSize;

import java.util.List;

public final class ConfigurationStateUpdater extends ArityLambda implements OneArgFunction {
    public final int variant;
    public final StateCell target;

    public ConfigurationStateUpdater(StateCell target, int variant) {
        super(1);
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke(Object input) {
        int variant = this.variant;
        UnitValue u = UnitValue.INSTANCE;
        StateCell target = this.target;
        switch (variant) {
            case 0:
                {
                    long value = ((PackedSize)input).packed;
                    // A new PackedSize wrapper is written even when the packed long equals the
                    // current one.
                    target.setValue(new PackedSize(value));
                    return u;
                }
            case 1:
                {
                    Configuration configuration = (Configuration)input;
                    // Because the Configuration copy constructor is used, later changes to the
                    // caller's object do not reach the stored value.
                    Configuration copy = new Configuration(configuration);
                    ProvidedLocal configurationLocal = AndroidCompositionLocals_androidKt.a;
                    target.setValue(copy);
                    return u;
                }
            case 2:
                {
                    Choice choice = (Choice)input;
                    // useSecond true stores second, and false stores first.
                    target.setValue(choice.useSecond ? choice.second : choice.first);
                    return u;
                }
            default:
                {
                    List list = (List)input;
                    // Only this branch tolerates a null target. The other branches call setValue
                    // on the cell directly.
                    if (target != null) {
                        target.setValue(list);
                    }
                    return u;
                }
        }
    }
}
