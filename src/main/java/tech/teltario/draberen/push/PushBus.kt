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

    /** Whether the push connection's socket is up (after the server's hello). */
    @Volatile
    var connected = false
        private set

    fun emit(connected: Boolean) {
        this.connected = connected
    }

    @Synchronized
    fun emit(endpoint: Endpoint?) {
        // Listeners run on the emitting thread while the lock is held.
        listeners.forEach { it(endpoint) }
    }
}
