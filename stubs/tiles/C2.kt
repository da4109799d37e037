// Stand-in for renamed kotlin.ResultKt: rethrows a failed result.
package C2

object c_2 {
    @JvmStatic fun M(result: Any?) {
        if (result is results.Failure) throw result.exception
    }
}
