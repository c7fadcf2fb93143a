/*
 * Builds sets from varargs: linkedSetOf and g each fill an insertion-ordered LinkedHashSet
 * presized with mapCapacity, while setOf returns the empty set when given no arguments.
 */
package kotlin.collections

public fun <T> linkedSetOf(vararg elements: T): LinkedHashSet<T> = elements.toCollection(LinkedHashSet(mapCapacity(elements.size)))

public fun <T> g(vararg elements: T): LinkedHashSet<T> = elements.toCollection(LinkedHashSet(mapCapacity(elements.size)))

public fun <T> setOf(vararg elements: T): Set<T> = if (elements.size > 0) elements.toSet() else emptySet()
