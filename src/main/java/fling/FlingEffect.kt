/*
 * Builds flow collectors. One stamps each index event with wall-clock milliseconds and passes both
 * to IndexLog.record on E_2.a. One re-emits values downstream and then pauses 30 ms. One feeds
 * floats to lightStrength.
 */
package fling

import k0.p0_2

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

import l2.E_2

/** Records each received index together with the time it arrived. */
internal fun recordIndexEvents(
    state: IndexLog
) = FlowCollector<IndexEvent> { event ->

    val orbIndex =
        event.index

    val time =
        System.currentTimeMillis()

    withContext(E_2.a) {

        state.record(
            orbIndex,
            time
        )
    }
}

/** Forwards each value and waits 30 ms before accepting the next one. */
internal fun <T> forwardThrottled(
    interactionsCollector: FlowCollector<T>
) = FlowCollector<T> {

    interactionsCollector.emit(it)

    // Because the delay follows the emit, each value goes out at once and only the next one is
    // held back.
    delay(30L)
}

internal fun applyLightStrength(
    lightStrength: p0_2
) = FlowCollector<Float> {

    lightStrength.d.h(it)
}
