package logging.impl

/** Another name of [logging.Logger]. */
typealias LogSink = logging.Logger
