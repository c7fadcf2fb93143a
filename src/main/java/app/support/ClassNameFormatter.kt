/*
 * Takes the Java class behind the Kotlin class and returns its canonical name.
 */
package app.support

import kotlin.reflect.KClass

/**
 * Names a class in messages: its canonical name, or null for a class that has none (local or
 * anonymous).
 */
object ClassNameFormatter {
    fun format(kClass: KClass<*>): String? = kClass.java.canonicalName
}
