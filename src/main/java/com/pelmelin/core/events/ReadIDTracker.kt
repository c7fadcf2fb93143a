/*
 * A single-method callback through which ReadIDEvent objects reach the integrating app.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

/**
 * Receives the SDK's events; the integrator sets one on the flow.
 */
@Keep
interface ReadIDTracker {
    fun trackEvent(event: ReadIDEvent)
}
