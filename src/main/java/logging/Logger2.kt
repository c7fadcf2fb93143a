package logging

/** Another name of [Logger]. */
typealias Logger2 = Logger
