// Off-path stand-ins (see offpath.kt): a double function and its transfer curves (identity here).
package V

interface i_2 {
    fun b(p1: Double): Double
}

object d_2 {
    @JvmField val c: Any = Any()
    @JvmField val d: Any = Any()
    @JvmStatic fun a(curve: Any, x: Double) = x
    @JvmStatic fun b(curve: Any, x: Double) = x
    @JvmStatic fun c(curve: Any, x: Double) = x
    @JvmStatic fun d(curve: Any, x: Double) = x
}
