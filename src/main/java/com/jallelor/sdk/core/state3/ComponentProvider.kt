/*
 * Bundles two Stopwatch instances and a TimestampHolder behind AnalysisSource, returning each from
 * its getter unchanged.
 */
package com.jallelor.sdk.core.state3

import com.jallelor.sdk.core.contract.AnalysisSource
import com.jallelor.sdk.core.state2.Stopwatch
import com.jallelor.sdk.core.state2.TimestampHolder

class ComponentProvider(
    private val firstSource: Stopwatch,
    private val secondSource: Stopwatch,
    private val timestampSource: TimestampHolder
) : AnalysisSource {
    /**
     * Bounds come from the second constructor argument, so swapping the arguments swaps the roles.
     */
    override fun getBoundsSource(): Stopwatch = secondSource
    override fun getTrackingSource(): Stopwatch = firstSource
    override fun getAnalysisSource(): TimestampHolder = timestampSource
}
