// Stand-in for the renamed Wear Compose MaterialTheme (see B.kt); hands on to the real one.
package a

import androidx.compose.runtime.currentComposer
import androidx.wear.compose.material.MaterialTheme

object a_2 {
    @JvmStatic fun d(colors: i1.h_2, typography: Any?, shapes: Any?, content: J.e_2, composer: B.r_2, changed: Int) =
        composer.compose {
            MaterialTheme(colors = colors.colors) { content.block.f(B.r_2(currentComposer), 0) }
        }
}
