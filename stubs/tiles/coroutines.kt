// Stand-ins for renamed kotlinx.coroutines parts (not served under these names); they hand on to
// kotlinx.coroutines.
package jobs

import dispatch.WorkerDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import scope.ServiceScope

class WorkJob(@JvmField val job: Job)

object Coroutines {
    @JvmStatic fun supervisorJob() = WorkJob(SupervisorJob())
    @JvmStatic fun scopeOf(context: Any) = ServiceScope(CoroutineScope(context as kotlin.coroutines.CoroutineContext))
    @JvmStatic fun cancel(scope: ServiceScope, cause: Any?) = scope.scope.cancel()
}

object Dispatch {
    @JvmField val defaultDispatcher = WorkerDispatcher(Dispatchers.Default)
}
