// Stand-in for renamed kotlin.Unit: one instance, [a].
package P1

class n_2 private constructor() {
    override fun toString() = "kotlin.Unit"

    companion object {
        @JvmField val a = n_2()
    }
}
