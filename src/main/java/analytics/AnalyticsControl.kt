package analytics

/** Another name of [app.analytics.ToggleControl], the analytics sink. */
typealias AnalyticsControl = app.analytics.ToggleControl
