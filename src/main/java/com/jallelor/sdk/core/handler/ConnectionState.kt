/*
 * FlowMetric's default state set is all three of these values.
 */
package com.jallelor.sdk.core.handler

/**
 * The session's connection states in the order the session reports them: connected to the
 * server, streaming frames, streaming finished.
 */
enum class ConnectionState {
    Connected,
    Streaming,
    Streamed
}
