/*
 * Derives a bubble colour scheme from album art. The cover is shrunk to a 64x64 thumbnail, its
 * opaque pixels are grouped into 15-bit colour buckets, and the buckets are pooled into hue and
 * lightness bands. extract returns the averaged colour of the most populous band as the dominant
 * colour, plus a scored accent swatch. palette turns that pair into a BubbleTheme: it picks a
 * family hue and saturation, lightens the accent for WCAG contrast and chooses the text colour
 * shown on it. The HSL, chroma, luminance and contrast helpers hold no state, so each call is
 * independent.
 */
package tech.teltario.draberen.nowplaying

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * The bubble's colours, taken from the album cover itself.
 *
 * A small thumbnail of the cover is bucketed by colour, the buckets are grouped into hue and
 * lightness bands, and the most populous band gives the dominant colour. The accent is the most
 * colourful swatch with real substance, and text colours are contrast-checked against what they
 * sit on.
 */
object DynamicColors {

    /**
     * Every cover is scaled to this square, so at most 4096 pixels are sampled whatever the source
     * size.
     */
    private const val THUMB = 64

    /** Running channel sums over [n] pixels. */
    private class Bucket(var n: Int, var r: Long, var g: Long, var b: Long)

    /**
     * The theme for the bubble, or null when colours cannot be taken (nothing decodable, a failure).
     * Only the square flag is taken from [fallback].
     */
    fun themeFor(cover: Bitmap, fallback: BubbleTheme): BubbleTheme? =
        extract(cover)?.let { (dominant, accent) ->
            palette(dominant, accent, fallback.square)
        }

    /**
     * The colours alone -- dominant and accent -- for anything that wants them without a [BubbleTheme].
     */
    fun colorsOf(cover: Bitmap): Pair<Int, Int>? = extract(cover)

    /**
     * The shade the panels stand on, and the colour the cover is best *known* by. A cover's most
     * populous swatch is usually its background -- the accent is the most colourful one with
     * substance, not the biggest.
     */
    private fun extract(cover: Bitmap): Pair<Int, Int>? {
        // Any RuntimeException in copying, scaling or reading yields null, so themeFor and
        // colorsOf return null instead of throwing.
        val pixels = try {
            // Hardware-config bitmaps cannot be read with getPixels. Copy them first, inside the same
            // error boundary, so a failure only costs the theme.
            val source = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                cover.config == Bitmap.Config.HARDWARE
            ) cover.copy(Bitmap.Config.ARGB_8888, false) ?: return null else cover
            // Filtering is on, so neighbouring pixels are blended before bucketing. The aspect
            // ratio is not kept.
            val thumb = Bitmap.createScaledBitmap(source, THUMB, THUMB, true)
            IntArray(THUMB * THUMB).also { thumb.getPixels(it, 0, THUMB, 0, 0, THUMB, THUMB) }
        } catch (e: RuntimeException) {
            return null
        }

        // Bucket the opaque pixels by colour, 5 bits per channel: coarse enough that JPEG noise
        // lands in one bucket, fine enough that adjacent motifs do not blur together.
        val swatches = HashMap<Int, Bucket>()
        var opaque = 0
        for (pixel in pixels) {
            // Pixels under half alpha are skipped and not counted in opaque, so a partly
            // transparent cover is judged on its visible part only.
            if (Color.alpha(pixel) < 128) continue
            opaque++

            val red = Color.red(pixel)
            val green = Color.green(pixel)
            val blue = Color.blue(pixel)

            // The top 5 bits of each channel are packed as red, green, blue. For example (200,
            // 100, 50) gives 25, 12 and 6, and the key is 25*1024 + 12*32 + 6 = 25990.
            val key = ((red shr 3) shl 10) or ((green shr 3) shl 5) or (blue shr 3)
            val swatch = swatches.getOrPut(key) { Bucket(0, 0L, 0L, 0L) }

            // Raw sums are kept so a bucket's colour is the true mean of its pixels, not the
            // bucket's corner value.
            swatch.n++
            swatch.r += red
            swatch.g += green
            swatch.b += blue
        }

        // With no opaque pixel there is nothing to average, and maxBy below would throw on an
        // empty map.
        if (opaque == 0) return null

        class Swatch(val rgb: Int, val hsl: FloatArray, val n: Int)

        val bands = HashMap<Int, Bucket>()
        val hues = ArrayList<Swatch>() // one per colour bucket
        for (bucket in swatches.values) {
            val rgb = Color.rgb(
                (bucket.r / bucket.n).toInt(),
                (bucket.g / bucket.n).toInt(),
                (bucket.b / bucket.n).toInt(),
            )
            /**
             * Each bucket becomes one swatch at its mean colour. hsl gives hue in degrees from 0
             * to 360, and saturation and lightness from 0 to 1.
             */
            val swatch = Swatch(rgb, hsl(rgb), bucket.n).also(hues::add)

            // Chromatic shades: 30° hue sectors, each split into three lightness steps. Grey, very
            // dark and very light shades go to separate achromatic bands by lightness, from 100 up.
            val band = if (swatch.hsl[1] < 0.12f || swatch.hsl[2] < 0.08f || swatch.hsl[2] > 0.94f) {
                // The achromatic bands 100 to 104 split lightness into fifths, and minOf keeps a
                // lightness of 1.0 in band 104.
                100 + minOf(4, (swatch.hsl[2] * 5).toInt())
            } else {
                ((swatch.hsl[0] / 30).toInt()) * 3 + minOf(2, (swatch.hsl[2] * 3).toInt())
            }

            /**
             * Chromatic bands run from 0 to 35, so they never meet the achromatic range. For
             * example, hue 200° with lightness 0.5 falls in sector 6 at step 1, which is band 19.
             * Sums rather than means are pooled, so each band's average is weighted by pixel
             * count.
             */
            val pool = bands.getOrPut(band) { Bucket(0, 0L, 0L, 0L) }
            pool.n += bucket.n
            pool.r += bucket.r
            pool.g += bucket.g
            pool.b += bucket.b
        }

        // The band with the most pixels wins. On a tie, maxBy keeps the first one met, which
        // follows HashMap order.
        val winner = bands.values.maxBy { it.n }
        val dominant = Color.rgb(
            (winner.r / winner.n).toInt(),
            (winner.g / winner.n).toInt(),
            (winner.b / winner.n).toInt(),
        )
        // dominantHsl feeds the accent score below. The score is the square root of the swatch's
        // pixel share, times saturation squared, times a lightness factor that is 1 at 0.55 and
        // falls toward 0 away from it. A hue 60° or more from a chromatic dominant multiplies it
        // by up to 1.35. For example, a swatch with 4% of the pixels, saturation 0.8 and lightness
        // 0.55 scores 0.2 * 0.64 * 1 = 0.128 before the hue bonus.
        val dominantHsl = hsl(dominant)

        // The accent: the most colourful swatch with real substance (at least 0.2% of the opaque
        // pixels), favouring mid lightness and -- when the dominant colour is chromatic -- a hue
        // away from it. Without a candidate it is the dominant colour.
        val accent = hues
            .filter { it.hsl[1] >= 0.2f && it.hsl[2] >= 0.15f && it.hsl[2] <= 0.9f }
            .filter { it.n >= opaque * 0.002 }
            .maxByOrNull { sqrt(it.n.toDouble() / opaque) * it.hsl[1] * it.hsl[1] *
                (1.0 - min(1.0, abs(it.hsl[2] - 0.55) * 1.8)) *
                (if (dominantHsl[1] >= 0.15f) 1.0 + 0.35 * min(1.0, hueGap(it.hsl[0], dominantHsl[0]) / 60.0) else 1.0) }
            ?.rgb ?: dominant

        return dominant to accent
    }

    private fun palette(dominant: Int, accent: Int, square: Boolean): BubbleTheme {
        val base = hsl(dominant)
        val baseHue = base[0]
        val baseSat = base[1]

        val w = hsl(accent)
        val (accentHue, satIn, lightIn) = floatArrayOf(w[0], w[1], w[2])
        // A near-neutral base has no real hue of its own: borrow the accent's when it has one.
        val baseNeutral = chroma(dominant) < 0.06f
        val weakAccent = satIn < 0.15f || chroma(accent) < 0.08f
        // h is the family hue for background, text, muted and the well, while the accent keeps its own
        // hue throughout.
        val h = if (baseNeutral && !weakAccent) accentHue else baseHue

        // Family saturation follows the base; a neutral base gets a faint tint, or none when the
        // accent is weak too.
        val s = if (baseNeutral) (if (weakAccent) 0f else 0.14f) else baseSat.coerceIn(0.18f, 0.5f) * 0.85f
        // A chromatic base with saturation 0.9 is clamped to 0.5 and scaled to 0.425. The well, at
        // lightness 0.12, is the surface the accent's contrast loop measures against.
        val well = hslColor(h, s, 0.12f)

        val accentColor = if (weakAccent) {
            // Weak accent: a light tone of its own hue.
            hslColor(accentHue, satIn, 0.86f)
        } else {
            // Lighten in 0.02 steps until the accent clears 4.5:1 against the well, or reaches 0.86.
            val sat = satIn.coerceIn(0.6f, 0.95f)
            // Clamping lightness to 0.55–0.72 and saturation to 0.6–0.95 means even a dark or dull
            // accent swatch starts bright and vivid.
            var l = lightIn.coerceIn(0.55f, 0.72f)
            var out = hslColor(accentHue, sat, l)
            // The loop ends once contrast reaches 4.5 or lightness is no longer below 0.86, and
            // the last colour is used even if it falls short of 4.5.
            while (contrast(out, well) < 4.5 && l < 0.86f) {
                l += 0.02f
                out = hslColor(accentHue, sat, l)
            }
            out
        }

        // When the accent is weak this is a near-black grey, otherwise a near-black tinted with
        // the accent's hue.
        val darkText = hslColor(accentHue, if (weakAccent) 0f else 0.45f, 0.1f)

        return BubbleTheme(
            background = hslColor(h, s * 0.9f, 0.18f),
            text = hslColor(h, s.coerceAtMost(0.3f), 0.96f),
            muted = hslColor(h, s.coerceAtMost(0.25f), 0.74f),
            accent = accentColor,
            // White or a dark tone of the accent's hue, whichever contrasts more with the accent.
            accentText = when {
                // On equal contrast, white is chosen.
                contrast(0xFFFFFFFF.toInt(), accentColor) >= contrast(darkText, accentColor) -> 0xFFFFFFFF.toInt()
                else -> darkText
            },
            square = square,
            dynamic = true,
        )
    }

    // --- HSL helpers ---

    private fun hsl(color: Int): FloatArray {
        val r = Color.red(color) / 255f
        val g = Color.green(color) / 255f
        val b = Color.blue(color) / 255f
        val mx = max(r, max(g, b))
        val mn = min(r, min(g, b))
        // Lightness is the midpoint of the largest and smallest channel.
        val l = (mx + mn) / 2

        // Equal channels are grey, so hue and saturation are 0, and the division by d below is
        // never reached with zero.
        if (mx == mn) return floatArrayOf(0f, 0f, l)

        val d = mx - mn
        val s = if (l > 0.5f) d / (2 - mx - mn) else d / (mx + mn)
        val h = 60 * when (mx) {
            // Adding 6 keeps red-sector hues non-negative. For example, r = 1, g = 0, b = 0.5
            // gives d = 1 and (0 - 0.5) + 6 = 5.5, which is hue 330°.
            r -> (g - b) / d + if (g < b) 6 else 0
            g -> (b - r) / d + 2
            else -> (r - g) / d + 4
        }
        return floatArrayOf(h, s, l)
    }

    private fun hslColor(hIn: Float, sIn: Float, lIn: Float): Int {
        // Any hue, including a negative one, is brought into 0–360, so -30 becomes 330.
        val h = ((hIn % 360f) + 360f) % 360f
        val s = sIn.coerceIn(0f, 1f)
        val l = lIn.coerceIn(0f, 1f)

        // c is the chroma for this saturation and lightness, x is the second-largest component
        // within the 60° sector, and m lifts all three channels to the target lightness.
        val c = (1 - abs(2 * l - 1)) * s
        val x = c * (1 - abs((h / 60) % 2 - 1))
        val m = l - c / 2

        val (r, g, b) = when {
            h < 60 -> Triple(c, x, 0f)
            h < 120 -> Triple(x, c, 0f)
            h < 180 -> Triple(0f, c, x)
            h < 240 -> Triple(0f, x, c)
            h < 300 -> Triple(x, 0f, c)
            else -> Triple(c, 0f, x)
        }

        // Each channel is shifted by m, scaled to 0–255, rounded and clamped against float drift.
        fun ch(v: Float) = ((v + m) * 255).roundToInt().coerceIn(0, 255)

        return Color.rgb(ch(r), ch(g), ch(b))
    }

    private fun chroma(color: Int): Float {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)

        return (max(r, max(g, b)) - min(r, min(g, b))) / 255f
    }

    /** WCAG relative luminance. */
    private fun luminance(color: Int): Double {
        fun lin(v: Int): Double {
            val x = v / 255.0
            // This is sRGB linearisation with the 0.03928 threshold used in the WCAG formula.
            return if (x <= 0.03928) x / 12.92 else Math.pow((x + 0.055) / 1.055, 2.4)
        }

        return 0.2126 * lin(Color.red(color)) +
            0.7152 * lin(Color.green(color)) +
            0.0722 * lin(Color.blue(color))
    }

    /** WCAG contrast ratio. */
    private fun contrast(a: Int, b: Int): Double {
        val (la, lb) = luminance(a) to luminance(b)

        // The ratio runs from 1 for equal colours to 21 for black on white, and the argument order
        // does not matter.
        return (max(la, lb) + 0.05) / (min(la, lb) + 0.05)
    }

    /** Circular distance between two hues in [0, 180]. */
    private fun hueGap(a: Float, b: Float): Float {
        // The difference is taken modulo 360 and folded at 180, so 350° and 10° give 20.
        val gap = abs(a - b) % 360f

        return if (gap > 180f) 360f - gap else gap
    }
}
