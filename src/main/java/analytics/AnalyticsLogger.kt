package analytics

/** Another name of [app.analytics.ToggleControl], the analytics sink. */
typealias AnalyticsLogger = app.analytics.ToggleControl
