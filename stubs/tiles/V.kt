// Off-path stand-in (see offpath.kt): transfer curves (identity here).
package V

object d_2 {
    @JvmField val c: Any = Any()
    @JvmField val d: Any = Any()
    @JvmStatic fun a(curve: Any, x: Double) = x
    @JvmStatic fun b(curve: Any, x: Double) = x
    @JvmStatic fun c(curve: Any, x: Double) = x
    @JvmStatic fun d(curve: Any, x: Double) = x
}
