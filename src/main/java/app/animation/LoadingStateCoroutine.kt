/*
 * Can first launch q_2 with onChange and haptics on scope, then hands v_2.e a value built from
 * onStart and an i_2 holding controller, stateA and stateB.
 */
package app.animation

import androidx.compose.runtime.MutableState

import A.q_2
import B.j0_2
import fling.i_2
import kotlinx.coroutines.CoroutineScope
import coroutines.Builders
import m.h_2
import n2.g_2
import o2.d_2
import o2.v_2

suspend fun loadingStateCoroutine(
    scope: CoroutineScope,
    notifyOnStart: Boolean,
    config: h_2,
    onStart: g_2,
    onChange: g_2,
    haptics: j0_2,
    controller: j0_2,
    stateA: MutableState,
    stateB: MutableState
) {
    // When notifyOnStart is false, nothing is launched and only the v_2.e step runs.
    if (notifyOnStart) {
        Builders.launch(
            scope,
            null,
            q_2(onChange, haptics, null, 11),
            3
        )
    }
    v_2.e(
        v_2.f(
            d_2(onStart)
        ),
        i_2(controller, stateA, stateB, null)
    )
}
