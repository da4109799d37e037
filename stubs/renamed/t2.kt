// Stand-in for a renamed Kotlin library type that ConsumerLambda's kind 3 names; no job reaches it.
package t2

interface b_2
