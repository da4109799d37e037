/*
 * Combines a value source with a no-argument function whose result comes from get().
 */
package app.content;

import app.functions.NoArgFunction;

public interface ValueSupplier extends ValueSource, NoArgFunction {
    Object get();
}
