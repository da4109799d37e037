// Stand-ins for renamed Kotlin coroutine internals: a continuation and a suspend lambda's base,
// whose create takes the completion first; and launch, which hands on to kotlinx.coroutines.
package coroutines

import kotlinx.coroutines.launch

open class Continuation

abstract class SuspendLambda(arity: Int, completion: Continuation?) : Continuation() {
    abstract fun create(completion: Continuation, value: Any?): Continuation
    abstract fun invokeSuspend(result: Any?): Any?
}

/** kotlinx.coroutines' launch with its default arguments, which Java can't call. */
object Builders {
    /** launch(scope, context, start) { block(scope) }. */
    @JvmStatic fun launch(scope: kotlinx.coroutines.CoroutineScope, context: Any?, block: (Any?, Any?) -> Any?, start: Int) =
        scope.launch { block(this, Continuation()) }
}
