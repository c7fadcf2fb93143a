package com.jallelor.sdk.core.module

/**
 * The session's information that the session factory hands to the flow module and the runner.
 */
class SessionInfo
