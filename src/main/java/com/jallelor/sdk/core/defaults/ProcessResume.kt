/*
 * Collects this session's tryImpl(null) flow into an AbstractGatewayClientWrapper bound to the
 * same session.
 */
package com.jallelor.sdk.core.defaults

internal suspend fun CaptureSession.processResume() {
    tryImpl(null).collect(AbstractGatewayClientWrapper(this))
}
