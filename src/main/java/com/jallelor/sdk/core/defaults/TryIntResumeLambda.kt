/*
 * Collects this session's tryImpl(null) flow into a CollectorWrapper bound to the same session.
 */
package com.jallelor.sdk.core.defaults

internal suspend fun CaptureSession.runTryStep() {
    tryImpl(null).collect(CollectorWrapper(this))
}
