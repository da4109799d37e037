/*
 * Passes the value chosen by mode, plus valueState's value cast to h_2, to c_2.c for animatable.
 */
package app.animation

import androidx.compose.runtime.MutableState

import m.c_2
import m.h_2

// Mode 0 animates to the top value, any other mode to the bottom value.
suspend fun animateValueCoroutine(
    mode: Int,
    animatable: c_2,
    target: AnimationTarget,
    valueState: MutableState
) {
    c_2.c(
        animatable,
        if (mode == 0) target.topValue else target.bottomValue,
        valueState.getValue() as h_2
    )
}
