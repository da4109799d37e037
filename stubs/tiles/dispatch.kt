// Stand-ins for renamed kotlinx.coroutines dispatchers (see coroutines.kt).
package dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class WorkerDispatcher(@JvmField val dispatcher: CoroutineDispatcher)

object DispatcherPool {
    @JvmField val shared = WorkerDispatcher(Dispatchers.IO)
}
