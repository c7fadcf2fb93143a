package app.logging

/** Another name of [logging.Logger]. */
typealias Logger2 = logging.Logger
