/*
 * Moves controller's value from controller.g() toward 0.33f over 150 with p_2(0.0f, 0.2f) when
 * enabled, and otherwise toward 0.0f over 500 with p_2(0.25f, 0.75f).
 */
package app.animation

import B.j0_2
import m.T_2
import m.d_2
import m.p_2

suspend fun toggleAnimationCoroutine(
    enabled: Boolean,
    controller: j0_2
) {
    if (enabled) {
        d_2.e(
            controller.g(),
            0.33f,
            T_2(
                150,
                p_2(0.0f, 0.2f)
            ),
            FloatStateUpdater(controller, 0),
            4
        )
    } else {
        d_2.e(
            controller.g(),
            0.0f,
            T_2(
                500,
                p_2(0.25f, 0.75f)
            ),
            FloatStateUpdater(controller, 1),
            4
        )
    }
}
