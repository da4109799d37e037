// Stand-ins for renamed Kotlin coroutine internals: a continuation and a suspend lambda's base,
// whose create takes the completion first.
package coroutines

open class Continuation

abstract class SuspendLambda(arity: Int, completion: Continuation?) : Continuation() {
    abstract fun create(completion: Continuation, value: Any?): Continuation
    abstract fun invokeSuspend(result: Any?): Any?
}
