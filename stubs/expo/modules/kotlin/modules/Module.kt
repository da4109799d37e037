// Stand-in for Expo's module runtime (not served on any registry): a native module, its
// definition DSL with the lambda arities the modules use, and event delivery to the host.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException

abstract class Module {
    lateinit var appContext: AppContext
    /** Where sendEvent delivers; the host sets it. */
    var eventSink: (String, Map<String, Any?>) -> Unit = { _, _ -> }

    abstract fun definition(): ModuleDefinitionData

    fun sendEvent(name: String, body: Map<String, Any?>) = eventSink(name, body)

    // The arities the modules use: extensions that a module's definition reaches through the module, so that
    // the builder's own zero-argument Function wins for a lambda without parameters.
    inline fun <reified P0, R> ModuleDefinitionBuilder.Function(name: String, crossinline body: (P0) -> R) =
        register(name, listOf(P0::class.java)) { a -> body(a[0] as P0) }
    inline fun <reified P0, reified P1, R> ModuleDefinitionBuilder.Function(name: String, crossinline body: (P0, P1) -> R) =
        register(name, listOf(P0::class.java, P1::class.java)) { a -> body(a[0] as P0, a[1] as P1) }
    inline fun <reified P0, reified P1, reified P2, R> ModuleDefinitionBuilder.Function(name: String, crossinline body: (P0, P1, P2) -> R) =
        register(name, listOf(P0::class.java, P1::class.java, P2::class.java)) { a -> body(a[0] as P0, a[1] as P1, a[2] as P2) }
    inline fun <reified P0, R> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0) -> R) =
        register(name, listOf(P0::class.java)) { a -> body(a[0] as P0) }
    inline fun <reified P0, reified P1, R> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0, P1) -> R) =
        register(name, listOf(P0::class.java, P1::class.java)) { a -> body(a[0] as P0, a[1] as P1) }
    inline fun <reified P0, reified P1, reified P2, R> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0, P1, P2) -> R) =
        register(name, listOf(P0::class.java, P1::class.java, P2::class.java)) { a -> body(a[0] as P0, a[1] as P1, a[2] as P2) }
    inline fun <reified P0, reified P1, reified P2, reified P3, reified P4, R> ModuleDefinitionBuilder.AsyncFunction(
        name: String,
        crossinline body: (P0, P1, P2, P3, P4) -> R,
    ) = register(name, listOf(P0::class.java, P1::class.java, P2::class.java, P3::class.java, P4::class.java)) { a ->
        body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3, a[4] as P4)
    }
}

/** A function as the host calls it: JS arguments in, the promise settled with the result. */
typealias Invoker = (args: List<Any?>, promise: Promise) -> Unit

class ModuleDefinitionData(
    val name: String,
    val events: List<String>,
    val functions: Map<String, Invoker>,
    val onStartObserving: List<Pair<String?, () -> Unit>>,
    val onStopObserving: List<Pair<String?, () -> Unit>>,
)

@Suppress("FunctionName")
fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
    ModuleDefinitionBuilder().apply(block).build()

@Suppress("FunctionName")
class ModuleDefinitionBuilder {
    private var name = ""
    private val events = mutableListOf<String>()
    @PublishedApi internal val functions = mutableMapOf<String, Invoker>()
    private val starts = mutableListOf<Pair<String?, () -> Unit>>()
    private val stops = mutableListOf<Pair<String?, () -> Unit>>()

    fun Name(name: String) { this.name = name }
    fun Events(vararg names: String) { events += names }
    fun OnStartObserving(event: String? = null, body: () -> Unit) { starts += event to body }
    fun OnStopObserving(event: String? = null, body: () -> Unit) { stops += event to body }

    // A member, so a lambda without parameters resolves here before the extensions in Module.
    fun <R> Function(name: String, body: () -> R) = register(name, emptyList()) { _ -> body() }
    /**
     * A Promise parameter takes the host's promise and leaves settling to the body; the other
     * parameters take the JS arguments in order, and the body's result resolves the promise.
     */
    @PublishedApi internal fun register(name: String, types: List<Class<*>>, call: (List<Any?>) -> Any?) {
        val takesPromise = types.lastOrNull() == Promise::class.java
        functions[name] = { args, promise ->
            try {
                val result = call(if (takesPromise) args + promise else args)
                if (!takesPromise) promise.resolve(if (result == Unit) null else result)
            } catch (e: CodedException) {
                promise.reject(e.code, e.message, e)
            } catch (e: Exception) {
                promise.reject("ERR_UNEXPECTED", e.message ?: e.toString(), e)
            }
        }
    }

    fun build() = ModuleDefinitionData(name, events.toList(), functions.toMap(), starts.toList(), stops.toList())
}

