/*
 * Writes hold checkpoint statistics from a Holder into a JSON object under the key "hold", the
 * name given to ProviderSource with the holder and connection states. populate hands off to
 * writeStats, which builds a nested object of six fields and adds nothing when the holder has no
 * value.
 */
package com.jallelor.sdk.core.telemetry

import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.json2.ProviderSource
import com.jallelor.sdk.core.state2.Holder
import com.jallelor.sdk.core.state2.HoldCheckpointData
import org.json.JSONObject

internal class HoldStatsReporter(
    holdHolder: Holder<HoldCheckpointData>,
    reportOnStates: Set<ConnectionState>,
) : ProviderSource<HoldCheckpointData>(
    "hold",
    holdHolder,
    reportOnStates,
) {

    override fun populate(json: JSONObject) {
        writeStats(json)
    }

    // Puts the hold statistics as a nested object under this source's key when available.
    private fun writeStats(json: JSONObject) {
        readProvider().value?.let { holdCheckpointData ->
            val statsKey = name
            val stats = JSONObject()
            stats.put("frames_captured", holdCheckpointData.framesCaptured)
            stats.put("best_frame", holdCheckpointData.bestFrame)
            stats.put("max_queue_size", holdCheckpointData.maxQueueSize)
            stats.put("final_queue_size", holdCheckpointData.finalQueueSize)
            stats.put("blur_score_first_frame", holdCheckpointData.blurScoreFirstFrame)
            // JSONObject.put returns the same object, so the last field is added before stats is
            // stored under the key.
            json.put(
                statsKey,
                stats.put("blur_score_best_frame", holdCheckpointData.blurScoreBestFrame),
            )
        }
    }
}
