// Stand-ins for renamed Compose runtime classes: composable lambdas (see B.kt).
package J

/** A composable lambda: [block] is called as f(composer, changed). */
class e_2(@JvmField val block: c2.e_2)

object f_2 {
    @JvmStatic fun d(key: Int, block: Any, composer: B.r_2) = e_2(block as c2.e_2)
}
