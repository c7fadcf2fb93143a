package loggers

/** Another name of [logging.Logger]. */
typealias LogSink = logging.Logger
