// Stand-ins for renamed Kotlin library classes that ConsumerLambda's other kinds name (a
// collection, a map, a continuation-style callback and a flag holder). No job reaches them.
package Q1

abstract class a_2

abstract class f_2
