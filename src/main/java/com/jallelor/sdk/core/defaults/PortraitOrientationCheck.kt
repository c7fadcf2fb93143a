/*
 * Reports each orientation it collects as an unsupported-orientation error through the camera
 * SDK's onError.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.LocalizedMessageException
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import kotlinx.coroutines.flow.FlowCollector

internal class PortraitOrientationCheck(private val cameraSdk: CameraSdk) :
    FlowCollector<ScreenOrientation2?> {
    override suspend fun emit(orientation: ScreenOrientation2?) {
        // Reports on every emit without checking the value; a null is written into the message as
        // the text null.
        cameraSdk.onError(
            LocalizedMessageException(
                cameraSdk.context,
                "Liveness Assurance is currently only supported in portrait orientation (currently: $orientation)"
            )
        )
    }
}
