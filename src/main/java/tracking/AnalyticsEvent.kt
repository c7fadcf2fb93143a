package tracking

/** Another name of [events.AnalyticsEvent]. */
typealias AnalyticsEvent = events.AnalyticsEvent
