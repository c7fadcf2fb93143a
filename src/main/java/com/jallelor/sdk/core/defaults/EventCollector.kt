package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.LocalizedContextException
import com.jallelor.sdk.core.state.FailureCause as CameraEvent
import com.jallelor.sdk.core.state.State
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each session State into a camera action or an error message on the owner.
 */
internal class EventCollector(
	private val owner: Session,
) : FlowCollector<State> {

	/**
	 * States are handled one at a time in arrival order, so a slow call here delays the next
	 * state.
	 */
	override suspend fun emit(value: State) {
		// Any state not listed below is ignored.
		when (value) {

			// Lock or unlock the camera exposure as the state requests
			is State.ExposureLocked -> owner.camera.setExposureLocked(value.isLocked())

			// Start the camera when initial session state is loaded
			is State.Initial -> owner.camera.start()

			// Stop the camera when session is Idle
			is State.Idle -> owner.camera.stop()

			// In case of failed state - broadcast the error wrapped with the owner's context
			is State.ErrorState -> owner.commands.emit(CameraEvent.Error(
				LocalizedContextException(
					context = owner.context,
					debugMessage = value.throwable
				)
			))

			// Pass the quality frame parameters on to the camera
			is State.QualityFramesState -> owner.camera.setQualityFrameParameters(value.getParameters())

			else -> Unit
		}
	}
}
