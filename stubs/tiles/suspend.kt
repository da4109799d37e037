// Stand-ins for renamed Kotlin coroutine internals: a continuation and a suspend lambda's base.
package T1

open class d_2
