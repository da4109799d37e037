// Stand-in for the JS side of Expo's module runtime: the host example. It loads a module, starts
// observing its events, calls its functions by name with arguments as JS would, and prints the
// results, rejections and events.
package expo.modules.kotlin

import expo.modules.kotlin.modules.Module
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ExpoHost(
    private val module: Module,
    appContext: AppContext,
    private val out: (String) -> Unit = ::println,
    /** Runs while a call waits, e.g. the main looper of a Robolectric host. */
    private val idle: () -> Unit = {},
) {
    private val definition = module.run {
        this.appContext = appContext
        eventSink = { name, body -> out("event $name $body") }
        definition()
    }

    fun startObserving(event: String? = null) = definition.onStartObserving
        .filter { it.first == null || it.first == event }.forEach { it.second() }

    fun stopObserving(event: String? = null) = definition.onStopObserving
        .filter { it.first == null || it.first == event }.forEach { it.second() }

    /** Calls a function by name; returns what it resolved with, or throws what it rejected with. */
    fun call(name: String, vararg args: Any?): Any? {
        val function = definition.functions[name]
            ?: throw IllegalArgumentException("${definition.name} has no function $name")
        val done = CountDownLatch(1)
        var result: Result<Any?> = Result.success(null)
        function(args.toList(), object : Promise {
            override fun resolve(value: Any?) {
                result = Result.success(value); done.countDown()
            }
            override fun reject(code: String, message: String?, cause: Throwable?) {
                result = Result.failure(cause ?: Exception(message)); done.countDown()
            }
        })
        val deadline = System.currentTimeMillis() + 30_000
        while (!done.await(10, TimeUnit.MILLISECONDS)) {
            if (System.currentTimeMillis() > deadline) {
                result = Result.failure(Exception("no answer in 30 s")); break
            }
            idle()
        }
        result.fold(
            { out("${definition.name}.$name -> $it") },
            { out("${definition.name}.$name rejected: ${it.message}") },
        )
        return result.getOrThrow()
    }
}
