package com.jallelor.sdk.core.session

/**
 * Parses the host from a WebSocket URL.
 */
internal fun parseHost(url: String): String = url
    .replace("https://", "")
    .replace("wss://", "")
    .replace("ws://", "")
    .split("/")[0]
    .substringBefore(":")
