// Stand-ins for renamed Kotlin library types that ConsumerLambda's kind 3 names; no job reaches them.
package t2

interface c_2 {
    fun g(p1: Any?): Any?
}

interface b_2
