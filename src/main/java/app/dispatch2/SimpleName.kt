package app.dispatch2

import logging.Loggable

/**
 * Provides the simple class name of this [Loggable].
 */
public fun Loggable.getSimpleClassName(): String {
    // Uses the runtime class, and anonymous classes give an empty name.
    return this.javaClass.simpleName
}

/** The simple class name of this [Loggable], as a property. */
@get:JvmName("simpleClassNameOf")
val Loggable.simpleClassName: String get() = getSimpleClassName()
