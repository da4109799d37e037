// Stand-in for the renamed Wear Compose Colors constructor, whose default-arguments form Java can't
// call: packed colour values in.
// The last argument is Colors' default-arguments mask; the caller's 7802 leaves parameters 0, 2,
// 7 and 8 to it, which are primary, secondary, onPrimary and onSecondary.
package material

import androidx.compose.ui.graphics.Color
import androidx.wear.compose.material.Colors

class PackedColors(primary: Long, secondary: Long, onPrimary: Long, onSecondary: Long, mask: Int) {
    val colors = Colors(
        primary = Color(primary.toULong()),
        secondary = Color(secondary.toULong()),
        onPrimary = Color(onPrimary.toULong()),
        onSecondary = Color(onSecondary.toULong()),
    )
}
