/*
 * Wraps each collected throwable in a LocalizedCauseException using the controller's context and
 * hands it to handleError.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.LocalizedCauseException
import kotlinx.coroutines.flow.FlowCollector

class ErrorEmitter(private val outer: SessionController) : FlowCollector<Throwable> {
    override suspend fun emit(value: Throwable) {
        outer.handleError(LocalizedCauseException(outer.context, value))
    }
}
