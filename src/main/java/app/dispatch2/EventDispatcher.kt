/*
 * Converts one event type into the other, passing the source event's type and parameter map to the
 * logger as they are.
 */
package app.dispatch2

import analytics8.AnalyticsEvent
import app.analytics.ToggleControl

/**
 * Hands a document-checking event to the analytics sink as an enabled analytics event.
 */
object EventDispatcher {
    fun dispatch(analyticsLogger: ToggleControl, event: AnalyticsEvent) =
        analyticsLogger.applyItems(true, events.AnalyticsEvent(event.getType(), event.toMap()))
}
