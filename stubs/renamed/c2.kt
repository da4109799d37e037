// Stand-ins for renamed Kotlin function types (Function0, Function1, Function2).
package c2

interface a_2 {
    fun a(): Any?
}

interface c_2 {
    fun g(p1: Any?): Any?
}

interface e_2 {
    fun f(p1: Any?, p2: Any?): Any?
}
