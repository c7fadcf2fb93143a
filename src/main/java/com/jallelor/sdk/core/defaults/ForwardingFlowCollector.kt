package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.AnimationSpec
import com.jallelor.sdk.core.state.Event2

import kotlinx.coroutines.flow.FlowCollector

class ForwardingFlowCollector(private val owner: CaptureSession2) : FlowCollector<Any?> {
    // Turns each emitted capture event into a flash animation and hands it to the owner.
    override suspend fun emit(value: Any?) {
        // Every value must be a CaptureEventPayload; anything else, including null, throws
        // ClassCastException and ends collection.
        val payload = value as Event2.CaptureEventPayload
        val anim = AnimationSpec.ColorFlash.GpaFlashWithColor(payload.params, payload.target, payload.color)
        CaptureSession2.dispatchAnimation(this.owner, anim)
    }
}
