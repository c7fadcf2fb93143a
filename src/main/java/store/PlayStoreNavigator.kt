package store

import app.analytics.ToggleControl
import logging.Loggable
import logging.Logger

/**
 * What the update-required screen needs to send the person to the app's store listing: the
 * analytics the link event goes to, and the logger for a store that cannot be opened.
 */
class PlayStoreNavigator(val analyticsLogger: ToggleControl, val logger: Logger) : Loggable
