// Stand-in for renamed kotlin.jvm.internal.Intrinsics: the parameter null check.
package d2

object i_2 {
    @JvmStatic fun f(value: Any?, name: String) {
        if (value == null) throw NullPointerException("Parameter specified as non-null is null: $name")
    }
}
