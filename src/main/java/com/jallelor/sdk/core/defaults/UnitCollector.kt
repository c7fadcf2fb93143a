/*
 * Forwards every emitted Unit to CaptureController2.notifyUnitCollected for the owning controller
 * and ignores the value itself.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

class UnitCollector(private val owner: CaptureController2) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        CaptureController2.notifyUnitCollected(owner)
    }
}
