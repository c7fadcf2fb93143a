package com.jallelor.sdk.core.flowscreen

import kotlinx.coroutines.flow.FlowCollector

class ForwardingFlowCollector : FlowCollector<Any?> {
    private val downstream: FlowCollector<Any?>

    constructor(downstream: FlowCollector<Any?>) {
        this.downstream = downstream
    }

    // Passes the value on only when it is true.
    override suspend fun emit(value: Any?) {
        // A null or non-Boolean value throws ClassCastException before anything is forwarded.
        val b = value as Boolean
        if(b){
        downstream.emit(value)}
    }

}
