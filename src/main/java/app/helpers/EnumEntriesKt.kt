package app.helpers

import S7.a_2

/** Wraps the [entries] array of an enum class [T] in an [a_2]. */
fun <T : Enum<T>> enumEntries(entries: Array<out T>): a_2<T> = a_2(entries)
