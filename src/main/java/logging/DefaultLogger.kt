package logging

/** Another name of [Logger]. */
typealias DefaultLogger = Logger
