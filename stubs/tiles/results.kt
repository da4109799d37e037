// Stand-ins for renamed kotlin.Result parts and a pair class.
package results

class Failure(@JvmField val exception: Throwable)

object Results {
    @JvmStatic fun exceptionOrNull(value: Any?): Throwable? = (value as? Failure)?.exception
}

/** A title with its rows. */
class TitledFeed(@JvmField val title: Any?, @JvmField val items: Any?)
