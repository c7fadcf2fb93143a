/*
 * Ends the camera screen: invoking this action calls finish on the held controller.
 */
package com.jallelor.sdk.core.flowscreen

import kotlinx.coroutines.CoroutineScope

internal class FinishAction(private val controller: CameraActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        controller.finish()
    }
}
