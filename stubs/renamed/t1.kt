// Stand-ins for renamed Wear tiles classes (no registry serves them under these names).
package t1

import android.content.Context

/**
 * The tile updater: [a] asks the tile host to request the app's tile again. The host is another
 * program (the watch's tile renderer); its stand-in listens through [onUpdateRequested].
 */
class u_2 private constructor(private val context: Context) {
    fun a() {
        onUpdateRequested?.invoke(context)
    }

    companion object {
        @JvmStatic fun d(context: Context) = u_2(context.applicationContext)

        @Volatile @JvmStatic var onUpdateRequested: ((Context) -> Unit)? = null
    }
}

/** A built tile. */
class j_2(@JvmField val proto: u1.j_2)
