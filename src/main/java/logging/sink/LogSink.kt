package logging.sink

/** Another name of [logging.Logger]. */
typealias LogSink = logging.Logger
