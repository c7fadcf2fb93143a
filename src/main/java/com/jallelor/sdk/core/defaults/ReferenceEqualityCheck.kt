package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Event2.EmitRequest

// Two requests count as equal only when they are the same instance.
internal object ReferenceEqualityCheck : Function2<EmitRequest, EmitRequest, Boolean> {
    /**
     * Uses === so equals() overrides are ignored; equal-valued copies still compare false.
     */
    override fun invoke(first: EmitRequest, second: EmitRequest) = first === second
}
