package analyticsevents

/** Another name of [events.AnalyticsEvent]. */
typealias AnalyticsEvent = events.AnalyticsEvent
