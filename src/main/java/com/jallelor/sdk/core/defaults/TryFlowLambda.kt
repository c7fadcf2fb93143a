package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera2.DetectorState

/**
 * Combine transform that ignores the flag and passes the detector state through.
 */
internal val keepDetectorState: suspend (Boolean, DetectorState) -> DetectorState = { _, state -> state }
