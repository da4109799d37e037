// Stand-ins for renamed library types that only the merged-in branches of TileUpdateCoroutine
// (kinds 1-4) and FriendsTileResources.invoke name; no job reaches them, so they stay plain.
package f1

import android.database.ContentObserver

class O_2(@JvmField val a: androidx.compose.runtime.State<*>, @JvmField val b: Collection<*>)

abstract class s_2 : ContentObserver(null)

interface Guard {
    fun i(): Boolean
}

class W_2(@JvmField val a: Guard)
