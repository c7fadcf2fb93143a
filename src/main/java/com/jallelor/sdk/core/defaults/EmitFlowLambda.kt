/*
 * Packages one EXIF payload as a suspendable action that emits a SetExifData event into a
 * Session's internal events.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera2.ExifData
import com.jallelor.sdk.core.state.Event.SetExifData
import kotlinx.coroutines.CoroutineScope

/**
 * Its suspend (CoroutineScope) -> Unit type lets the instance be passed wherever such a block is
 * accepted.
 */
internal class EmitFlowLambda(private val source : Session, private val payload : ExifData) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope : CoroutineScope) {
        source.internalEvents.emit(SetExifData(payload))
    }
}
