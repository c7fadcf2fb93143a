package app.jallelor

import logging.Loggable
import logging.Logger
import scanning.ScanCallbacks

/**
 * A screen's listener on the face scan: [StateCollector] logs the session's states with [logger],
 * under this listener's name, and hands its end to [holder].
 */
class ScanListener(val logger: Logger, val holder: ScanCallbacks) : Loggable
