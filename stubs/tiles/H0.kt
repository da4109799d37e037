// Stand-ins for renamed androidx.concurrent CallbackToFutureAdapter parts; they hand on to the
// real CallbackToFutureAdapter.
package H0

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture

/** The resolver: attaches a completer, returns a label for the future. */
interface j_2 {
    fun c(completer: i_2): Any?
}

/** The future's result holder, backed by the real completer. */
class k_2(private val real: CallbackToFutureAdapter.Completer<Any?>) {
    fun set(value: Any?) = real.set(value)
    fun i(exception: Throwable) = real.setException(exception)
}

/** The future as the completer sees it. */
class l_2(@JvmField val e: k_2)

/** The completer. */
class i_2(real: CallbackToFutureAdapter.Completer<Any?>) {
    @JvmField var a: Any? = null
    @JvmField var b: l_2? = l_2(k_2(real))
    @JvmField var c: Any? = null
    @JvmField var d = false

    companion object {
        /** The future that [resolver] completes (CallbackToFutureAdapter.getFuture). */
        @JvmStatic fun future(resolver: j_2): ListenableFuture<Any?> =
            CallbackToFutureAdapter.getFuture { completer -> resolver.c(i_2(completer)) }
    }
}

/** The resolvable future's helpers: [i] sets a value once, [c] completes (listeners run on set). */
object h_2 {
    class Setter {
        fun o(state: k_2, expect: Any?, value: Any?) = state.set(value)
    }

    @JvmField val i = Setter()
    @JvmStatic fun c(state: k_2) {}
}
