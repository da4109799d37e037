/*
 * Nodes that implement this get the shared empty state unless they override defaultState.
 */
package app.state;

import app.locals.LocalMap;

import app.node.Node;

public interface StateProvider extends Node {
    default LocalMap defaultState() {
        return EmptyValueState.INSTANCE;
    }
}
