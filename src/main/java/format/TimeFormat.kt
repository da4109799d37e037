package format

/** Short relative times for the tile. */
object TimeFormat {
    /** "just now", "5m", "2h" or "3d" since [updatedAt] (epoch ms); later times count as now. */
    @JvmStatic
    fun relative(updatedAt: Long): String {
        val minutes = ((System.currentTimeMillis() - updatedAt) / 60_000).coerceAtLeast(0)
        return when {
            minutes < 1 -> "just now"
            minutes < 60 -> "${minutes}m"
            minutes < 60 * 24 -> "${minutes / 60}h"
            else -> "${minutes / (60 * 24)}d"
        }
    }
}
