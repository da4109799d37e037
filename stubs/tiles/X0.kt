// Off-path stand-ins (see offpath.kt).
package X0

interface h_2

interface g_2 {
    fun b(key: h_2)
}

interface K_2 {
    fun b(): g_2
}
