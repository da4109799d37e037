// Stand-ins for renamed kotlinx.coroutines launch and scope (see coroutines.kt).
package l2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class u_2(@JvmField val scope: CoroutineScope)

object w_2 {
    /** launch(scope, context, start) { block(scope) }. */
    @JvmStatic fun q(scope: CoroutineScope, context: Any?, block: (Any?, Any?) -> Any?, start: Int) =
        scope.launch { block(u_2(this), T1.d_2()) }
}
