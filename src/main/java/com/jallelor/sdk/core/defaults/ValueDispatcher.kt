/*
 * Function object that forwards each LogEntry, aliased here as Camera2, to the listener's onCamera
 * on scanProgress.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.logging.LogEntry as Camera2

internal class ValueDispatcher(private val scanProgress: ScanProgress) : (Camera2) -> Unit {
    override fun invoke(camera: Camera2) {
        scanProgress.listener.onCamera(camera)
    }
}
