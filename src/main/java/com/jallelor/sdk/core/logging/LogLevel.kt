/*
 * LogEntry carries one of these two levels with each message.
 */
package com.jallelor.sdk.core.logging

/**
 * The levels a log entry is sent with (the client-log message's LOG and ERROR).
 */
enum class LogLevel {
    LOG,
    ERROR,
}
