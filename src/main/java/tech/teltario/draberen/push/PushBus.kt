package tech.teltario.draberen.push

// In-process bus for endpoint changes
object PushBus {
    private val listeners = mutableSetOf<(Endpoint?) -> Unit>()

    @Synchronized
    fun add(listener: (Endpoint?) -> Unit) {
        listeners.add(listener)
    }

    @Synchronized
    fun remove(listener: (Endpoint?) -> Unit) {
        listeners.remove(listener)
    }

    @Synchronized
    fun emit(endpoint: Endpoint?) {
        // Listeners run on the emitting thread while the lock is held.
        listeners.forEach { it(endpoint) }
    }
}
