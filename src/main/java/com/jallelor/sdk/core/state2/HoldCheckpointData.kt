package com.jallelor.sdk.core.state2

/**
 * The statistics of a hold: how many frames were captured and which was best, the largest and the
 * last size of the frame queue, and the blur scores of the first and the best frame.
 */
data class HoldCheckpointData(
    val framesCaptured: Int,
    val bestFrame: Int,
    val maxQueueSize: Int,
    val finalQueueSize: Int,
    val blurScoreFirstFrame: Double,
    val blurScoreBestFrame: Double
)
