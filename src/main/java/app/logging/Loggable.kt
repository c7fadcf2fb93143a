package app.logging

/** Another name of [logging.Loggable]. */
typealias Loggable = logging.Loggable
