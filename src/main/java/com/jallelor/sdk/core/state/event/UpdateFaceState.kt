package com.jallelor.sdk.core.state.event

import com.jallelor.sdk.core.checks.CaptureState

/**
 * One update of the liveness face state, which the flow coordinator publishes on the hub's
 * livenessState. Each update is its own instance: equal states sent again still reach collectors.
 */
class UpdateFaceState(val state: CaptureState)
