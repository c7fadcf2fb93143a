/*
 * Builds logging tags from an object's simple class name, both as a static that Java can call and
 * as a top-level function.
 */
package logtag

import util.getSimpleClassName

/**
 * Logging tags: the simple class name of the object that a message is about.
 */
object LogTag {
    @JvmStatic
    fun of(instance: Any): String = getSimpleClassName(instance)
}

fun logTagOf(instance: Any): String = LogTag.of(instance)
