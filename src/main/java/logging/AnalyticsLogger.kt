package logging

/** Another name of [app.analytics.ToggleControl]. */
typealias AnalyticsLogger = app.analytics.ToggleControl
