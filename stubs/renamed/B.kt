// Stand-ins for renamed Compose runtime classes (no registry serves them under these names). The
// decompiled watch classes call them; each hands on to the real Compose runtime, so those classes
// run inside the real composition.
package B

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** The composer. */
class r_2(@JvmField val composer: Composer) {
    fun x(): Boolean = composer.skipping
    fun S(key: Int) = composer.startReplaceGroup(key)
    fun p(isNode: Boolean) = composer.endReplaceGroup()
    fun N() = composer.skipToGroupEnd()
    fun H(): Any? = composer.rememberedValue().let { if (it === Composer.Empty) l_2.a else it }
    fun d0(value: Any?) = composer.updateRememberedValue(value)
    fun i(value: Any?): Boolean = composer.changed(value)

    /** Runs a composable here, with this composer: how the stand-ins reach the real composables. */
    fun compose(content: @Composable () -> Unit) {
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}

/** The empty-slot marker's type. */
class a0_2

/** Holds the empty-slot marker (Composer.Empty as r_2.H reports it). */
object l_2 {
    @JvmField val a = a0_2()
}

/** A state. */
interface Z0_2 {
    fun getValue(): Any?
}

/** A mutable state, backed by Compose's own so reads and writes drive recomposition. */
class e0_2(private val state: MutableState<Any?>) : Z0_2 {
    override fun getValue(): Any? = state.value
    fun setValue(value: Any?) {
        state.value = value
    }
}

/** State factory. */
object b_2 {
    @JvmStatic fun q(value: Any?) = e0_2(mutableStateOf(value))
}
