// Stand-in for renamed kotlin.Unit.
package P1

object n_2 {
    @JvmField val a: Unit = Unit
}
