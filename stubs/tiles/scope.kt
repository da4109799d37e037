// Stand-in for a renamed kotlinx.coroutines scope (see coroutines.kt).
package scope

import kotlinx.coroutines.CoroutineScope

class ServiceScope(@JvmField val scope: CoroutineScope)
