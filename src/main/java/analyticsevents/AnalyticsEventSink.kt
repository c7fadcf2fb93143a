package analyticsevents

import analytics4.AnalyticsLogging
import androidx.lifecycle.ViewModel

/**
 * The view model through which screens send their analytics events.
 */
class AnalyticsEventSink(val analyticsLogging: AnalyticsLogging) : ViewModel()
