/*
 * LocalMap backed by a mutable state cell that starts out null. value() returns the cell's current
 * content, and only KeyHolder.KEY matches, compared by identity.
 */
package app.state;

import app.core.LaunchAction;

import app.keys.KeyHolder;

import app.locals.LocalMap;

import app.navigation.lambda.MutableValue;

import app.navigation.lambda.StateFactory;

public final class ValueState extends LocalMap {
    public final MutableValue state = StateFactory.mutableState(null);

    @Override
    public Object value() {
        Object current = state.getValue();
        return current == null ? null : current;
    }

    @Override
    public boolean matches(LaunchAction action) {
        return action == KeyHolder.KEY;
    }
}
