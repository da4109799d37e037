package format

import tech.teltario.draberen.widget.WidgetRenderer

/** Short relative times for the tile. */
object TimeFormat {
    /** "just now", "5m", "2h" or "3d" since [updatedAt] (epoch ms), as the widgets label them. */
    @JvmStatic
    fun relative(updatedAt: Long): String = WidgetRenderer.ago(updatedAt)
}
