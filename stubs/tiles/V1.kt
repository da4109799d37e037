// Stand-in for the renamed base of Kotlin suspend lambdas (see suspend.kt).
package V1

abstract class i_2(arity: Int, completion: T1.d_2?) : T1.d_2() {
    abstract fun l(p1: T1.d_2, p2: Any?): T1.d_2
    abstract fun o(result: Any?): Any?
}
