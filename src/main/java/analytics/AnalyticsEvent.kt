package analytics

/** Another name of [events.AnalyticsEvent]. */
typealias AnalyticsEvent = events.AnalyticsEvent
