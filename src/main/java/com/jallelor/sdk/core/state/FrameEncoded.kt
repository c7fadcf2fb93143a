package com.jallelor.sdk.core.state

/**
 * One encoded frame as the encoder hands it on.
 */
data class FrameEncoded(val frame: EncodedFrame)
