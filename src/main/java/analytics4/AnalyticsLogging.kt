/*
 * Bundles a toggle control and a logger as one Loggable.
 */
package analytics4

import app.analytics.ToggleControl
import logging.Logger2
import logging.Loggable

class AnalyticsLogging(
    val analyticsLogger: ToggleControl,
    val logger: Logger2
) : Loggable {
}
