/*
 * Turns each progress event into a crop-area seed and pushes it to the recorder, one event at a
 * time as the flow emits.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.AnimationSpec
import com.jallelor.sdk.core.state.progress.ProgressEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ProgressCollector(private val recorder: Camera2) : FlowCollector<ProgressEvent> {

    // Progress is applied inverted and on the main thread
    override suspend fun emit(value: ProgressEvent): Unit = withContext(Dispatchers.Main) {
        // For example, a progress of 0.25 gives a seed of 0.75.
        recorder.updateProgress(AnimationSpec.CropAreaSpec.Seed(1f - value.progress().toFloat()))
    }
}
