/*
 * Feeds each collected face result into the capture session: face frames go to frame handling,
 * no-face results go to result handling.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.state.FaceResult
import kotlinx.coroutines.flow.FlowCollector

class FaceCollector(private val flow: FaceCaptureSession) : FlowCollector<FaceResult> {
    override suspend fun emit(value: FaceResult) {
        // After the session job stops, values are ignored.
        if(flow.job.isActive){
            try {
                when (value) {
                    is FaceResult.Face -> {
                        flow.handleFrame(value)
                    }
                    is FaceResult.NoFace -> {
                        flow.handleResult(value)
                    }
                }
            } catch (ex: JalleLorException) {
                // Only JalleLorException is redirected to the controller; other exceptions
                // propagate.
                flow.controller.handleError(ex)
            }
        }
    }
}
