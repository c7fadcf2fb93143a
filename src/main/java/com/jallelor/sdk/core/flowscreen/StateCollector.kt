package com.jallelor.sdk.core.flowscreen

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class StateCollector(
    private val owner: CameraActivity
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A non-String emission throws here, ending the collection; null clears the title.
        val currentState = (value as String?)
        val errorReporter = owner.errorReporter
        // Emissions are dropped unless isEnabledB; otherwise they're handled on the main thread.
        if (errorReporter.isEnabledB) {
            withContext(Dispatchers.Main) {
                SetTextContinuation(owner, currentState, null)(this)
            }
        }
    }
}
