package com.jallelor.sdk.core.logging

/**
 * One line of the SDK's log that the session sends to the liveness server.
 */
data class LogEntry(val message: String, val level: LogLevel)
