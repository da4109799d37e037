/*
 * Integrates a damped spring that pulls a point toward a target and reports each position through
 * onUpdate, driven by Choreographer frame callbacks. animateTo sets the target and posts a frame
 * only when idle, doFrame keeps reposting until the point settles, and snapTo or cancel stop the
 * loop. All calls must come from a thread that has a Choreographer, since each call fetches that
 * thread's instance.
 */
package tech.teltario.draberen.nowplaying

import android.view.Choreographer
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sqrt

/**
 * A damped spring easing two axes toward a target on the frame clock.
 *
 * Frames only flow while something is actually in motion.
 */
internal class Spring2D(private val onUpdate: (Float, Float) -> Unit) : Choreographer.FrameCallback {

    var stiffness = 420f
    var dampingRatio = 0.62f

    var x = 0f
        private set
    var y = 0f
        private set
    private var vx = 0f
    private var vy = 0f
    private var tx = 0f
    private var ty = 0f
    private var running = false
    private var lastFrameNanos = 0L
    private var onEnd: (() -> Unit)? = null

    /** Snap to a spot with no motion. */
    fun snapTo(x: Float, y: Float) {
        cancel()
        this.x = x
        this.y = y
        vx = 0f
        vy = 0f
        onUpdate(x, y)
    }

    /** Spring toward a spot, optionally entering with a velocity. */
    fun animateTo(
        x: Float,
        y: Float,
        velocityX: Float = vx,
        velocityY: Float = vy,
        onEnd: (() -> Unit)? = null,
    ) {
        tx = x
        ty = y
        vx = velocityX
        vy = velocityY
        this.onEnd = onEnd
        if (!running) {
            running = true
            lastFrameNanos = 0L // the first frame after a pause contributes its step, not the pause
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    fun cancel() {
        if (!running) return
        running = false
        Choreographer.getInstance().removeFrameCallback(this)
    }

    override fun doFrame(frameTimeNanos: Long) {
        if (!running) {
            return
        }
        // The first frame after a start counts as one 60 Hz frame. Later gaps are clamped to 1–50
        // ms, so a 200 ms stall is integrated as only 50 ms.
        var dt = if (lastFrameNanos == 0L) {
            1f / 60f
        } else {
            ((frameTimeNanos - lastFrameNanos) / 1_000_000_000f).coerceIn(0.001f, 0.05f)
        }
        lastFrameNanos = frameTimeNanos
        // This is the damping for unit mass. With the defaults, 2 × 0.62 × √420 ≈ 25.4, and a
        // ratio below 1 lets the point overshoot before it settles.
        val c = 2f * dampingRatio * sqrt(stiffness)
        // A long frame is subdivided into small steps to keep the integration stable.
        while (dt > 0f) {
            // Each step lasts at most 1/240 s, so a 1/60 s frame runs as about four steps.
            val s = min(dt, 1f / 240f)
            vx += (-stiffness * (x - tx) - c * vx) * s
            vy += (-stiffness * (y - ty) - c * vy) * s
            x += vx * s
            y += vy * s
            dt -= s
        }
        // The point counts as settled when both axes are within half a unit of the target and
        // moving slower than 8 units per second. It then lands exactly on the target and fires
        // onEnd once, clearing it first so a callback that calls animateTo can register a new one.
        if (abs(x - tx) < 0.5f && abs(y - ty) < 0.5f && abs(vx) < 8f && abs(vy) < 8f) {
            x = tx
            y = ty
            vx = 0f
            vy = 0f
            running = false
            onUpdate(x, y)
            onEnd?.let {
                onEnd = null
                it()
            }
        } else {
            onUpdate(x, y)
            Choreographer.getInstance().postFrameCallback(this)
        }
    }
}
