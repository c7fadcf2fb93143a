/*
 * Feeds each event of the recorder's frames flow back into that same recorder, suspending until
 * the flow ends.
 */
package com.jallelor.sdk.core.defaults

internal suspend fun collectProgress(recorder: Camera2) = recorder.run {
    frames.collect(ProgressCollector(this))
}
