package com.jallelor.sdk.core.display

/**
 * The display preferences of one session: the session handler keeps one (as its log and ready
 * listener) and hands it to the camera session, whose camera connection and frame scorer take it.
 * The frame scorer reads its quality threshold (a fraction; none means 1.0).
 */
class SessionConfig(val qualityThreshold: Double? = null)
