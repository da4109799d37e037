// Stand-in for renamed kotlinx.coroutines launch with its default arguments, which Java can't call;
// it hands on to kotlinx.coroutines.
package l2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object w_2 {
    /** launch(scope, context, start) { block(scope) }. */
    @JvmStatic fun q(scope: CoroutineScope, context: Any?, block: (Any?, Any?) -> Any?, start: Int) =
        scope.launch { block(this, coroutines.Continuation()) }
}
