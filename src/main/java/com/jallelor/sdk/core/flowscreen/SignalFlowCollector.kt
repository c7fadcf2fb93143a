/*
 * Casts each emitted value to Boolean, then calls resetState on the owning CameraActivity whether
 * it is true or false.
 */
package com.jallelor.sdk.core.flowscreen

import kotlinx.coroutines.flow.FlowCollector

class SignalFlowCollector : FlowCollector<Any?> {
    private val owner: CameraActivity

    constructor(owner: CameraActivity) {
        this.owner = owner;
    }

    override suspend fun emit(value: Any?) {
        // A null or non-Boolean value throws ClassCastException here, so resetState is not
        // reached.
        val b = value as Boolean
        owner.resetState()
    }

}
