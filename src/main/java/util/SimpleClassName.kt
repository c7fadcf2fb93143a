package util

import logging.Loggable
import app.dispatch2.getSimpleClassName as loggableSimpleClassName

/**
 * The simple class name of this [Loggable], used as its logging tag.
 */
fun Loggable.getSimpleClassName(): String = loggableSimpleClassName()

/**
 * The simple class name of [instance], for tags of objects that log through another class.
 */
fun getSimpleClassName(instance: Any): String = instance.javaClass.simpleName
