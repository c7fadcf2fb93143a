package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.LocalizedCauseException
import com.jallelor.sdk.core.camera2.FrameSource
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each collected frame to the owning [CameraSdk] while its job is active.
 * A non-null sampling result goes to the owner's shared flow. Otherwise the frame
 * itself goes to the owner's optional flow. Errors are printed and reported to [owner].
 */
internal class CollectorWrapper(
    private val owner: CameraSdk,
    private val token: Int,
) : FlowCollector<FrameSource> {

    override suspend fun emit(value: FrameSource) {
        val image = value
        // Frames arriving after the owner's job stops are dropped without sampling.
        if (!owner.job.isActive) return
        try {
            val estimate = owner.requester().sampleAt(token, image)
            if (estimate != null) {
                owner.sharedFlow().emit(estimate)
                // Returning here means a frame with an estimate never also reaches the optional
                // flow.
                return
            }

            owner.flowOrNull()?.emit(image)
        } catch (e: LocalizedCauseException) {
            // Only LocalizedCauseException is handled; other exceptions propagate out of emit.
            e.printStackTrace()
            owner.reportError(e)
        }
    }
}
