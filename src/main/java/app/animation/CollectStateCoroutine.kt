/*
 * Hands v_2.e a value built from source and sourceState, together with a lambda that runs
 * animationLoopCoroutine for one AnimationTarget with the same refs, animatables and callbacks.
 */
package app.animation

import androidx.compose.runtime.MutableState

import B.C0_2
import B.X0_2
import B.j0_2
import d2.o_2
import kotlinx.coroutines.CoroutineScope
import m.c_2
import m1.j_2
import n2.g_2
import o2.v_2

suspend fun collectStateCoroutine(
    scope: CoroutineScope,
    source: TargetSource,
    sourceState: MutableState,
    topRef: o_2,
    bottomRef: o_2,
    topAnimatable: c_2,
    bottomAnimatable: c_2,
    repeating: Boolean,
    valueSetter: g_2,
    haptics: j0_2,
    stateHolder: MutableState,
    onFinished: g_2,
    startState: MutableState,
    endState: MutableState
) {
    // topRef and bottomRef are passed in as animationLoopCoroutine's enabledRef and finishedRef,
    // so their flags persist from one target to the next.
    v_2.e(
        j_2(
            X0_2(
                C0_2(6, source, sourceState),
                null
            )
        ),
        { state: AnimationTarget ->
            animationLoopCoroutine(
                topRef,
                bottomRef,
                topAnimatable,
                bottomAnimatable,
                scope,
                repeating,
                valueSetter,
                haptics,
                stateHolder,
                onFinished,
                startState,
                endState,
                state
            )
        }
    )
}
