// Stand-in for a renamed Kotlin library class with a flag that ConsumerLambda's last kind sets;
// no job reaches it.
package z1

class d_2 {
    @JvmField var o = false
}
