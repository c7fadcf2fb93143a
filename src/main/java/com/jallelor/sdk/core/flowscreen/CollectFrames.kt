/*
 * Feeds every frame from the activity's session flow to a MainFlowCollector, suspending until
 * collection ends.
 */
package com.jallelor.sdk.core.flowscreen

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.collectFrames(activity: CameraActivity) {

    activity.sessionHandler.frameFlow.collect(MainFlowCollector(activity))
}
