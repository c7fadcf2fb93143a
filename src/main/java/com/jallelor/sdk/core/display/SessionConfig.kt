package com.jallelor.sdk.core.display

/**
 * The display preferences of one session: the session handler keeps one (as its log and ready
 * listener) and hands it to the camera session, whose camera connection and frame scorer take it.
 */
class SessionConfig
