package tech.teltario.draberen

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.robolectric.Shadows.shadowOf

/** WorkManager as work-testing sets it up, with every queued request's constraints met on [runWork]. */
fun initWork(context: Context) {
    val config = Configuration.Builder().setExecutor(SynchronousExecutor()).build()
    WorkManagerTestInitHelper.initializeTestWorkManager(context, config)
}

/** Runs the enqueued (constrained) work of [uniqueName]. */
fun runWork(context: Context, uniqueName: String) {
    val driver = WorkManagerTestInitHelper.getTestDriver(context)!!
    WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueName).get()
        .filter { !it.state.isFinished }
        .forEach { driver.setAllConstraintsMet(it.id) }
}

/** Idles the main looper until [done] holds, for work that finishes on other threads. */
fun waitFor(what: String = "condition", done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
