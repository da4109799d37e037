// Off-path stand-ins (see offpath.kt).
package m

interface t_2 {
    fun a(p1: Float): Float
}

class c_2(@JvmField val d: androidx.compose.runtime.State<*>)
