package log

/** Another name of [logging.Logger]. */
typealias LogSink = logging.Logger
