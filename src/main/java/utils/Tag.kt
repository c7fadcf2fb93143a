package utils

/**
 * The log tag of an object: its simple class name.
 */
fun Any.tag(): String = javaClass.simpleName
