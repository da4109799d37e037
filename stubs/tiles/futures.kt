// Stand-ins for androidx.concurrent CallbackToFutureAdapter parts that the decompiled tile code
// reaches into (their fields are the library's own, which other packages can't read); they hand
// on to the real CallbackToFutureAdapter.
package futures

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture

/** The resolver: attaches a completer, returns a label for the future. */
interface Resolver {
    fun attachCompleter(completer: Completer): Any?
}

/** The future's result holder, backed by the real completer. */
class ResolvableFuture(private val real: CallbackToFutureAdapter.Completer<Any?>) {
    fun set(value: Any?) = real.set(value)
    fun setException(exception: Throwable) = real.setException(exception)
}

/** The future as the completer sees it. */
class SafeFuture(@JvmField val delegate: ResolvableFuture)

/** The completer. */
class Completer(real: CallbackToFutureAdapter.Completer<Any?>) {
    @JvmField var tag: Any? = null
    @JvmField var future: SafeFuture? = SafeFuture(ResolvableFuture(real))
    @JvmField var cancellationFuture: Any? = null
    @JvmField var attemptedSetting = false

    companion object {
        /** The future that [resolver] completes (CallbackToFutureAdapter.getFuture). */
        @JvmStatic fun getFuture(resolver: Resolver): ListenableFuture<Any?> =
            CallbackToFutureAdapter.getFuture { completer -> resolver.attachCompleter(Completer(completer)) }
    }
}

/** The resolvable future's helpers: [ATOMIC_HELPER] sets a value once, [complete] completes it. */
object AbstractResolvableFuture {
    class AtomicHelper {
        fun casValue(future: ResolvableFuture, expect: Any?, value: Any?) = future.set(value)
    }

    @JvmField val ATOMIC_HELPER = AtomicHelper()
    @JvmStatic fun complete(future: ResolvableFuture) {}
}
