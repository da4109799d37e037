// Stand-ins for renamed Kotlin collection functions; they hand on to Kotlin's.
package collections

object Iterables {
    @JvmStatic fun collectionSize(items: Iterable<*>) = if (items is Collection<*>) items.size else 10
}

object Lists {
    @JvmStatic fun <T> sortedWith(items: Iterable<T>, comparator: Comparator<in T>) = items.sortedWith(comparator)
    @JvmStatic fun <T> take(count: Int, items: Iterable<T>) = items.take(count)
}

object Ops {
    @JvmStatic fun throwIndexOverflow(): Nothing = throw ArithmeticException("Index overflow has happened.")
}
