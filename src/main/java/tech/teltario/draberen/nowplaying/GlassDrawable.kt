/*
 * Draws a translucent rounded pane without any bitmap: onBoundsChange builds the two inset
 * rectangles and the gradient shaders from the current bounds, and draw layers a tinted fill,
 * sheen, bounce glow, inner reflection and rim in that order. Because the shaders are baked only
 * when the bounds change, strength takes effect there, while paneColor and tintAlpha are read on
 * every draw. The corner radius is clamped at draw time to half the shorter side, and host alpha
 * and colour filters have no effect.
 */
package tech.teltario.draberen.nowplaying

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A transparent "liquid glass" pane drawn from plain shapes.
 *
 * No blur, no image: the pane is a tinted fill plus white light cues (a sheen from the top, a bounce
 * glow below, an inner reflection and a rim), so it is only as opaque as [tintAlpha] makes it.
 *
 * [paneColor] and [tintAlpha] can be changed at any time and redraw the pane: [tintAlpha] thins or
 * thickens the wash, and [strength] scales the white of every cue together — the sheen, the
 * bounce glow, the rim and the inner reflection — as one brightening of the whole pane.
 */
class GlassDrawable(
    private val density: Float,
    private val radius: Float,
    paneColor: Int,
    tintAlpha: Float,
    /** Scales every white cue (sheen, glow, rim, reflection) as one brightening of the whole pane. */
    private val strength: Float = 1f,
) : Drawable() {
    /** The colour the pane is washed with. */
    var paneColor = paneColor; set(value) { field = value; invalidateSelf() }

    /** How much the wash shows: the pane colour's alpha is scaled by this. */
    var tintAlpha = tintAlpha; set(value) { field = value; invalidateSelf() }

    /**
     * fill gets a fresh colour on every draw; sheen and bounce get their shaders in
     * onBoundsChange, so draw relies on a bounds change having happened first.
     */
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val sheen = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounce = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * glow and rim stroke outlines rather than filling, so only a band along the edge lights up.
     */
    private val glow = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val rim = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    /**
     * box is the path of the rim stroke and inner the path of the glow stroke, both in the same
     * coordinates as the bounds.
     */
    private val box = RectF()
    private val inner = RectF()

    /** A white at [alpha] of `strength`, so one knob brightens every cue at once. */
    private fun white(alpha: Float) =
        Color.argb((255 * alpha * strength).roundToInt().coerceIn(0, 255), 255, 255, 255)

    /**
     * The gradients use absolute coordinates taken from the bounds, so they must be rebuilt
     * whenever the bounds move or resize, not only when the size changes.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val left = bounds.left.toFloat()
        val top = bounds.top.toFloat()
        val right = bounds.right.toFloat()
        val bottom = bounds.bottom.toFloat()
        val height = bottom - top

        // The rim is inset by half its own width so its centre line rides the outside edge of the pane.
        val rimWidth = 1.2f * density
        // With density 3 the rim is 3.6 px and the glow 15 px wide, so inner sits 7.5 px inside
        // each edge.
        val glowWidth = 5f * density
        // For bounds 0..300 at density 3, box spans 1.8 to 298.2, putting the rim stroke's outer
        // edge exactly on the bounds.
        box.set(left + rimWidth / 2, top + rimWidth / 2, right - rimWidth / 2, bottom - rimWidth / 2)
        // The inner reflection is inset by half its width so the whole stroke stays inside the pane.
        inner.set(
            left + glowWidth / 2,
            top + glowWidth / 2,
            right - glowWidth / 2,
            bottom - glowWidth / 2,
        )

        // Backlight falling down from the top rim — so the card reads as lit, not flat.
        sheen.shader = LinearGradient(
            0f, top, 0f, top + height,
            intArrayOf(white(0.22f), white(0.08f), Color.TRANSPARENT, Color.TRANSPARENT),
            floatArrayOf(0f, 0.18f, 0.5f, 1f),
            Shader.TileMode.CLAMP,
        )
        // Reflected light glowing up from below the card.
        bounce.shader = RadialGradient(
            (left + right) / 2, bottom + height * 0.15f,
            0.6f * maxOf(right - left, 1f),
            intArrayOf(white(0.10f), Color.TRANSPARENT), null,
            Shader.TileMode.CLAMP,
        )
        // Inner reflection: a wide band of light hugging the inside rim, brightest to the upper-left
        // like light in glass.
        glow.strokeWidth = glowWidth
        // Running corner to corner, the gradient brightens the upper-left (0.14), dims through the
        // middle, and lifts again toward the lower-right (0.10).
        glow.shader = LinearGradient(
            left, top, right, bottom,
            intArrayOf(white(0.14f), white(0.03f), white(0.02f), white(0.10f)),
            floatArrayOf(0f, 0.4f, 0.6f, 1f),
            Shader.TileMode.CLAMP,
        )
        // The rim itself: bright upper-left, faint in the middle, brighter again lower-right.
        rim.strokeWidth = rimWidth
        // At strength 1 the brightest stop, 0.85, becomes alpha 217 (255 × 0.85 = 216.75,
        // rounded).
        rim.shader = LinearGradient(
            left, top, right, bottom,
            intArrayOf(white(0.85f), white(0.22f), white(0.06f), white(0.18f), white(0.55f)),
            floatArrayOf(0f, 0.22f, 0.5f, 0.78f, 1f),
            Shader.TileMode.CLAMP,
        )
    }

    /**
     * Later layers paint over earlier ones, so the light cues sit on top of the wash.
     */
    override fun draw(canvas: Canvas) {
        val b = bounds
        // Empty bounds draw nothing, which also spares the radius clamp from working with a zero
        // size.
        if (b.isEmpty) return
        // A 40 px radius on a pane 60 px tall becomes 30, so the short ends turn into full
        // semicircles.
        val r = min(radius, min(b.width(), b.height()) / 2f)

        // The tinted fill — the wash over whatever is behind the pane.
        fill.color = Color.argb(
            (Color.alpha(paneColor) * tintAlpha).roundToInt(),
            Color.red(paneColor), Color.green(paneColor), Color.blue(paneColor),
        )
        // The fill, sheen and bounce share this full-bounds shape, so the wash and both light
        // washes cover exactly the same area.
        val shape = RectF(b)
        canvas.drawRoundRect(shape, r, r, fill)
        canvas.drawRoundRect(shape, r, r, sheen)
        canvas.drawRoundRect(shape, r, r, bounce)

        // Subtracting 2.5dp, half the glow width, keeps the inset stroke's curve concentric with
        // the pane's corners; it is clamped at zero for small radii.
        canvas.drawRoundRect(inner, (r - 2.5f * density).coerceAtLeast(0f), (r - 2.5f * density).coerceAtLeast(0f), glow)
        // 0.6dp is half the rim width, which keeps the rim's curve concentric with the pane's
        // corners.
        canvas.drawRoundRect(box, (r - 0.6f * density).coerceAtLeast(0f), (r - 0.6f * density).coerceAtLeast(0f), rim)
    }

    /**
     * Both are no-ops, so the pane's look comes only from paneColor, tintAlpha and strength.
     */
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}

    /**
     * Always reported as translucent, whatever the tint.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
