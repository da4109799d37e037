/*
 * Builds one shared holder whose payload is a profile-load future, or null when
 * ProfileState.instance is null.
 */
package app.core;

import emoji.ProfileState;

public final class SharedHolder {
    public static final ValueHolder instance;

    static {
        ValueHolder holder = new ValueHolder(0, false);
        holder.payload = ProfileState.instance != null ? holder.requestFuture() : null;
        instance = holder;
    }
}
