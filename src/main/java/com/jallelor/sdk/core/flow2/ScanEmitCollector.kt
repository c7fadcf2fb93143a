package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.core.scanner.ScannerEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects scanner failures and passes them on to the session as events.
 */
class ScanEmitCollector(
    private val scope: CoroutineScope,
    private val owner: Session
) : FlowCollector<ScannerEvent> {

    override suspend fun emit(value: ScannerEvent) {
        // Only Failed events may reach this collector; any other ScannerEvent fails the cast with
        // a ClassCastException.
        owner.errors.send(Session.Event.ScannerFailed((value as ScannerEvent.Failed).exception))
    }
}
