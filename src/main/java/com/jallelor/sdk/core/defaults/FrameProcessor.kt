/*
 * Returns the given CodecSelection as it is, so callers get back the same frame instance they
 * passed in.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.cases.StateSignal
import com.jallelor.sdk.core.exception.CodecSelection

internal class FrameProcessor {
    suspend operator fun invoke(signal: StateSignal, frame: CodecSelection): CodecSelection {
        return frame
    }
}
