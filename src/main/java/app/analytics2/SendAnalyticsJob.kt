/*
 * Waits one second, then passes saniticednt, the credentials and the events from
 * AnalyticsManager.getAndClearEvents() to AnalyticsManager.sendEvents.
 */
package app.analytics2

import kotlinx.coroutines.delay
import nl.galtatia.analytics.AccessCredentials
import nl.galtatia.analytics.AnalyticsManager

suspend fun sendAnalytics(saniticednt: String?, eventAccessCredentials: AccessCredentials?) {
    delay(1000)
    AnalyticsManager.sendEvents(saniticednt,
        eventAccessCredentials,
        AnalyticsManager.getAndClearEvents()
    )
}
