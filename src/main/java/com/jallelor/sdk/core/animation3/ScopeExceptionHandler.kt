/*
 * Exception handler keyed as CoroutineExceptionHandler, so uncaught exceptions in a ManagedScope's
 * coroutines reach that scope, which logs them, notifies its subclass and stops.
 */
package com.jallelor.sdk.core.animation3

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class ScopeExceptionHandler(key : CoroutineExceptionHandler.Key, private val owner: ManagedScope) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        owner.handleCoroutineException(context, exception)
    }

}
