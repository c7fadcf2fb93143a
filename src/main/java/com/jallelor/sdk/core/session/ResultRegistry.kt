/*
 * Keeps a map from result class to handler, which callers fill through getHandlers. dispatch looks
 * up the exact runtime class, so a subclass of a registered class finds no handler.
 */
package com.jallelor.sdk.core.session

import com.jallelor.sdk.core.record.Result
import com.jallelor.sdk.core.timing.HandlerRegistry
import kotlin.reflect.KClass

/** The router's handlers, one per result class; a result of a class with no handler is dropped. */
internal class ResultRegistry : HandlerRegistry {
    private val handlers = HashMap<KClass<out Result>, (Result) -> Unit>()

    override fun getHandlers(): HashMap<KClass<out Result>, (Result) -> Unit> = handlers

    override fun dispatch(result: Result) {
        handlers[result::class]?.invoke(result)
    }
}
