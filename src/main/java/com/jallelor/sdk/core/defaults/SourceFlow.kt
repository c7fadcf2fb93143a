/*
 * Passes on only the true values of source by wrapping each collector in DownstreamCollector.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SourceFlow(private val source: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call collects source again; false values are skipped without ending
        // collection.
        source.collect(DownstreamCollector(collector))
    }
}
