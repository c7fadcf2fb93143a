/*
 * Reports each collected Size to the session as SizeReceived; the size's dimensions are not passed
 * on.
 */
package com.jallelor.sdk.core.flow2

import android.util.Size
import kotlinx.coroutines.flow.FlowCollector

internal class SizeCollector(private val owner: Session) : FlowCollector<Size> {
    override suspend fun emit(value: Size) {
        handleSize(value)
    }

    private suspend fun handleSize(size: Size) {
        owner.errors.dispatch(Session.Event.SizeReceived)
    }
}
