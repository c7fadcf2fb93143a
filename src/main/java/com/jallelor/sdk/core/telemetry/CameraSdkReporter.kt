/*
 * Writes the held camera API's name into a JSON object under the key "camera_sdk", the name given
 * to ProviderSource along with the holder and connection states.
 */
package com.jallelor.sdk.core.telemetry

import com.jallelor.sdk.core.camera2.CameraApi
import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.json2.ProviderSource
import com.jallelor.sdk.core.state2.Holder
import org.json.JSONObject

internal class CameraSdkReporter(
    cameraHolder: Holder<CameraApi>,
    statesToReportIn: Set<ConnectionState>,
) : ProviderSource<CameraApi>(
    "camera_sdk",
    cameraHolder,
    statesToReportIn,
) {

    override fun populate(o: JSONObject) {
        writeResult(o)
    }

    // Puts the camera API name under this source's key when one is available.
    private fun writeResult(json: JSONObject) {
        // A null value skips the put, so the key is left out rather than written as null.
        readProvider().value?.let { cameraSnapshot ->
            json.put(name, cameraSnapshot.name)
        }
    }
}
