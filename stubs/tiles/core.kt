// Stand-in for renamed Kotlin standard library helpers.
package core

object StdLib {
    @JvmStatic fun createFailure(exception: Throwable): Any = results.Failure(exception)
    @JvmStatic fun listOf(element: Any?): List<Any?> = kotlin.collections.listOf(element)
}
