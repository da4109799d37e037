// Stand-in for the renamed Wear Compose Colors constructor (see B.kt): packed colour values in.
package i1

import androidx.compose.ui.graphics.Color
import androidx.wear.compose.material.Colors

class h_2(primary: Long, primaryVariant: Long, secondary: Long, secondaryVariant: Long, mask: Int) {
    val colors = Colors(
        primary = Color(primary.toULong()),
        primaryVariant = Color(primaryVariant.toULong()),
        secondary = Color(secondary.toULong()),
        secondaryVariant = Color(secondaryVariant.toULong()),
    )
}
