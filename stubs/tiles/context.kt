// Stand-in for renamed kotlinx.coroutines context arithmetic (see coroutines.kt).
package context

object CoroutineScopes {
    @JvmStatic fun plus(job: jobs.WorkJob, dispatcher: dispatch.WorkerDispatcher): Any = job.job + dispatcher.dispatcher
}
