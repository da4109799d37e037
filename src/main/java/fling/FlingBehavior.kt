/*
 * Tracks fling velocity across repeated performFling calls and decides whether to start a fling.
 * Each call reads a velocity and keeps the strongest recent sample. It then waits delay milliseconds
 * and flings only if that sample is recent and large enough. currentTime is set by callers, and
 * this class never advances it.
 */
package fling

import android.view.ViewConfiguration

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableState

import kotlinx.coroutines.Job

internal class FlingTracker(

    val scrollableState: ScrollableState,
    val flingConfig: FlingBehavior,
    configuration: ViewConfiguration,
    val delay: Long

) {

    var currentTime = 0L
    private var lastTime = 0L

    private var flingOffset = 0f
    private var lastVelocity = 0f

    var job: Job = Job()

    /**
     * For example, a delay of 50 gives a 100 ms window.
     */
    private val flingTimeout = (delay * 2)
    private val decayFactor = 0.7f

    val decayAnimation =
        A0.i_2(14, false).also {

            it.e = e0.c_2(0)
        }

    private val minFlingVelocity =
        configuration.scaledMinimumFlingVelocity.toFloat()

    private val maxFlingVelocity =
        configuration.scaledMaximumFlingVelocity.toFloat()

    suspend fun performFling(
        scope: A.a_2,
        animationState: (Float) -> Unit
    ) {

        val velocity =
            (decayAnimation.e as e0.c_2).b()

        // Keep the strongest recent velocity as the fling candidate; a stale one gives way.
        if (
            Math.abs(velocity) >= Math.abs(lastVelocity) ||
            currentTime - lastTime >= flingTimeout
        ) {

            lastTime = currentTime

            // For example, a velocity of 2000 gives a flingOffset of 1400.
            flingOffset = decayFactor * velocity

            lastVelocity = velocity
        }

        kotlinx.coroutines.delay(
            delay
        )

        // Stops when the strongest sample is at least flingTimeout older than currentTime, or when
        // its offset does not exceed the minimum fling velocity.
        if (
            (currentTime - lastTime >= flingTimeout) ||
            (Math.abs(flingOffset) <= minFlingVelocity)
        ) {

            return
        }

        scope.a()

        // Clamped symmetrically, so −9000 with a maximum of 8000 becomes −8000.
        val target =
            flingOffset.coerceIn(
                -maxFlingVelocity,
                maxFlingVelocity
            )

        scrollableState.scroll(
            MutatePriority
                .UserInput
        ) {

            val remaining =
                with(flingConfig) { performFling(target) }

            // Any velocity the fling did not use up is handed to animationState.
            if (remaining != 0f) {

                animationState(remaining)
            }
        }
    }
}
