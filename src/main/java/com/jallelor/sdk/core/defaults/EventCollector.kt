package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.LocalizedContextException
import com.jallelor.sdk.core.state.FailureCause as CameraEvent
import com.jallelor.sdk.core.state.State
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the errors of the session's flow and publishes each of them.
 */
internal suspend fun collectEvents(session: CaptureSession) {
    // Suspends until the flow completes, handing each throwable to ErrorCollector.
    session.eventFlow.collect(ErrorCollector(session))
}

/**
 * Turns each session State into a camera action or an error message on the owner.
 */
private class EventCollector(
	private val owner: CameraPreviewPresenter,
) : FlowCollector<State> {

	/**
	 * States are handled one at a time in arrival order, so a slow call here delays the next
	 * state.
	 */
	override suspend fun emit(value: State) {
		// Any state not listed below is ignored.
		when (value) {

			// Lock or unlock the camera exposure as the state requests
			is State.ExposureLocked -> owner.camera.setExposureLocked(value.isLocked)

			// Start the camera when initial session state is loaded
			is State.Initial -> owner.camera.start()

			// Stop the camera when session is Idle
			is State.Idle -> owner.camera.stop()

			// In case of failed state - broadcast the error wrapped with the owner's context
			is State.ErrorState -> owner.messages.emit(CameraEvent.Error(
				LocalizedContextException(
					context = owner.context,
					exception = value.exception
				)
			))

			// Pass the quality frame parameters on to the camera
			is State.QualityFramesState -> owner.camera.setQualityFrameParameters(value.parameters)

			else -> Unit
		}
	}
}
