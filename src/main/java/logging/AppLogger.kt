package logging

/** Another name of [Logger]. */
typealias AppLogger = Logger
