/*
 * Suspends while each value from the session's string state flow goes to a StateCollector for this
 * activity.
 */
package com.jallelor.sdk.core.flowscreen

internal suspend fun collectState(owner: CameraActivity) {
    owner.sessionHandler.stringState.collect(StateCollector(owner)) }
