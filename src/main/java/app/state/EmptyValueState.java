/*
 * A single shared LocalMap that holds no value: reading value() always throws, and matches() is
 * false for every launch action.
 */
package app.state;

import app.core.LaunchAction;

import app.locals.LocalMap;

public final class EmptyValueState extends LocalMap {
    public static final EmptyValueState INSTANCE = new EmptyValueState();

    @Override
    public Object value() {
        throw new IllegalStateException("");
    }

    @Override
    public boolean matches(LaunchAction action) {
        return false;
    }
}
