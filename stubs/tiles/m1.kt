// Stand-in for the renamed Wear tiles request wrapper.
package m1

/** A tile request: [e] is its proto. */
class j_2(@JvmField val e: u1.h_2)
