/*
 * Applies one AnimationTarget to two animatables and then writes 0.0f or 1.0f through valueSetter,
 * depending on status. enabledRef and finishedRef keep flags between calls, so the order of their
 * reads and writes matters.
 */
package app.animation

import androidx.compose.runtime.MutableState

import B.j0_2
import d0.A_2
import d2.o_2
import kotlinx.coroutines.CoroutineScope
import coroutines.Builders
import l2.w_2
import m.c_2
import n2.g_2

suspend fun animationLoopCoroutine(
    enabledRef: o_2,
    finishedRef: o_2,
    topAnimatable: c_2,
    bottomAnimatable: c_2,
    scope: CoroutineScope,
    repeating: Boolean,
    valueSetter: g_2,
    haptics: j0_2,
    stateHolder: MutableState,
    onFinished: g_2,
    startState: MutableState,
    endState: MutableState,
    state: AnimationTarget
) {
    // While enabledRef.d is set, a status-2 target with both values at zero only sets
    // finishedRef.d and skips every later step.
    if (enabledRef.d && state.status == 2 && state.bottomValue == 0.0f && state.topValue == 0.0f) {
        finishedRef.d = true
        return
    }

    if (!enabledRef.d) {
        val startAnimatable = stateHolder.getValue()
        Builders.launch(
            scope,
            null,
            {
                animateValueCoroutine(
                    0,
                    topAnimatable,
                    state,
                    stateHolder
                )
            },
            3
        )
        Builders.launch(
            scope,
            null,
            {
                animateValueCoroutine(
                    1,
                    bottomAnimatable,
                    state,
                    stateHolder
                )
            },
            3
        )
        if (repeating) {
            Builders.launch(scope, null, A_2(onFinished, null, 2), 3)
        }
    } else {
        topAnimatable.e(state.topValue)
        bottomAnimatable.e(state.bottomValue)
    }

    // This is cleared after every call that does not return early, so every later target takes the
    // launch branch.
    enabledRef.d = false

    if (state.status == 2) {
        val changeAnimatable = startState.getValue()
        valueSetter.l(0.0f)
    } else {
        val stopAnimatable = endState.getValue()
        // A set finishedRef.d is consumed once here: haptics.h(1.0f) runs instead of writing 1.0f.
        if (finishedRef.d) {
            haptics.h(1.0f)
            finishedRef.d = false
        } else {
            valueSetter.l(1.0f)
        }
    }

    // Only status 3 goes on, writing 0.0f after w_2.f(2000L).
    if (state.status != 3) {
        return
    } else {
        w_2.f(2000L)
    }
    val loadingAnimatable = endState.getValue()
    valueSetter.l(0.0f)
}
