package fling

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animate
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State

/** Animates [state] to each received target; targets of 1 or more use [forwardSpec]. */
internal fun animateToTarget(
    state: MutableFloatState,
    forwardSpec: State<AnimationSpec<Float>>,
    backwardSpec: State<AnimationSpec<Float>>
): suspend (Float) -> Unit = { target ->

    val current = state.floatValue

    val spec =
        if (target >= 1.0f) forwardSpec.value else backwardSpec.value

    animate(
        initialValue = current,
        targetValue = target,
        animationSpec = spec
    ) { value, _ ->

        state.floatValue = value
    }
}
