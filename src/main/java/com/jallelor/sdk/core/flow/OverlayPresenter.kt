package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.camera.CameraEventListener
import com.jallelor.sdk.core.contract.CameraStateSource
import com.jallelor.sdk.core.state2.HoldCheckpointData
import com.jallelor.sdk.core.state2.TargetData

/**
 * A camera event handler that passes camera events and errors on to a model of type [CameraStateSource].
 */
internal class OverlayPresenter(
    private val repository: CameraStateSource
) : CameraEventListener {

    override fun onCameraEvent(event: TargetData) {
        // Events and errors go to separate holders, so recording an event here leaves any stored
        // error untouched.
        repository.secondaryFlow.value = event
    }

    override fun onCameraError(error: HoldCheckpointData) {
        repository.primaryFlow.value = error
    }

}
