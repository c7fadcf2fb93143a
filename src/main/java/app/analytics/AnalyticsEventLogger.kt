/*
 * Implementations need only write logEvents, since the ToggleControl entry point passes its flag
 * and the spread events through unchanged and in the same order.
 */
package app.analytics

import events.AnalyticsEvent

/**
 * An analytics sink that logs events: [applyItems] hands the events to [logEvents].
 */
interface AnalyticsEventLogger : ToggleControl {

    fun logEvents(enabled: Boolean, vararg events: AnalyticsEvent)

    override fun applyItems(z: Boolean, vararg analyticsEventArr: AnalyticsEvent) {
        logEvents(z, *analyticsEventArr)
    }
}
