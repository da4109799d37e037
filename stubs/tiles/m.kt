// Off-path stand-in (see offpath.kt).
package m

class c_2(@JvmField val d: androidx.compose.runtime.State<*>)
