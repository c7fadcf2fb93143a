package logging

/** Another name of [Logger]. */
typealias LogSink = Logger
