package logging

/**
 * The simple class name of [instance], used as a logging tag.
 */
fun getSimpleClassName(instance: Any): String = util.getSimpleClassName(instance)
