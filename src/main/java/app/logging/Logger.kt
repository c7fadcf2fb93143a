package app.logging

/** Another name of [logging.Logger]. */
typealias Logger = logging.Logger
