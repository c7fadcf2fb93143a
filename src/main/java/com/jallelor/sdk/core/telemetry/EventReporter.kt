/*
 * Turns connection states into JSON telemetry records, built once per distinct state, from a fixed
 * set of camera, stream and device probes. create builds one registry of sources and wraps its
 * sources two ways: in flow components and in metric and probe objects. The probes go to an
 * EventDispatcher that serves as the serializer. handle passes every state to that serializer, but
 * builds a record only when the instance-owned sentEvents set did not yet hold the state. For such
 * a state, the serializer's transform result gets event_type and timestamp fields and is returned;
 * otherwise handle returns null.
 */
package com.jallelor.sdk.core.telemetry

import android.content.Context
import com.jallelor.sdk.core.camera.CameraComponents
import com.jallelor.sdk.core.contract.ScreenController
import com.jallelor.sdk.core.events.EventDispatcher
import com.jallelor.sdk.core.flow.EventRelay
import com.jallelor.sdk.core.flow.FlowForwarder
import com.jallelor.sdk.core.flow.FloatFlowReader
import com.jallelor.sdk.core.flow.FrameController
import com.jallelor.sdk.core.flow.OverlayPresenter
import com.jallelor.sdk.core.flow.ProgressReporter
import com.jallelor.sdk.core.flow.SignalSink
import com.jallelor.sdk.core.flow.StatusReporter
import com.jallelor.sdk.core.event.EventHandler
import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.handler.Handler2
import com.jallelor.sdk.core.json2.BatteryChargingProbe
import com.jallelor.sdk.core.json2.BatteryProbe
import com.jallelor.sdk.core.json2.EnvironmentProbe
import com.jallelor.sdk.core.json2.FloatFieldWriter
import com.jallelor.sdk.core.json2.FlowMetric
import com.jallelor.sdk.core.json2.JsonRecord
import com.jallelor.sdk.core.json2.LongFieldWriter
import com.jallelor.sdk.core.json2.LowRamProbe
import com.jallelor.sdk.core.json2.StateEventHandler
import com.jallelor.sdk.core.json2.VpnProbe
import com.jallelor.sdk.core.state3.ComponentRegistry
import com.jallelor.sdk.core.timing.Clock
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject
import java.util.HashSet
import java.util.Locale

/**
 * The private constructor means instances come only from create, and each instance starts with its
 * own empty sentEvents set. That set grows by one entry per distinct state seen and is never
 * cleared here.
 */
class EventReporter private constructor(
    private val sink: CameraComponents,
    private val source: ScreenController,
    private val serializer: EventHandler<JSONObject>,
    private val sentEvents: HashSet<ConnectionState> = hashSetOf()
) : Handler2<JSONObject?> {
    override fun getPrimary(): CameraComponents = sink
    override fun getSecondary(): ScreenController = source

    // Every state is forwarded; a JSON record is only built the first time a state is seen.
    override fun handle(connectionState: ConnectionState): JSONObject? {
        // This call comes before the duplicate check, so the serializer sees repeated states too,
        // not only the first one.
        serializer.onEvent(connectionState)
        // HashSet.add returns true only when the state was absent. For example, Connected,
        // Connected, Streaming yields a record, then null, then a record.
        val isNewEvent = sentEvents.add(connectionState)
        return if (isNewEvent) encodeEvent(connectionState) else null
    }

    private fun encodeEvent(state: ConnectionState): JSONObject = serializeAndSend(state)

    private fun serializeAndSend(state: ConnectionState): JSONObject {
        // The object transform returns is the same one that is returned, so the fields added next
        // appear in the caller's record.
        val eventJson = serializer.transform(state)
        sendEvent(eventJson, state)
        return eventJson
    }

    private fun sendEvent(eventJson: JSONObject, state: ConnectionState) {
        // This only adds fields to the object; nothing is transmitted in this method.
        putEventFields(eventJson, state)
    }

    private fun putEventFields(eventJson: JSONObject, state: ConnectionState) {
        // Locale.ROOT keeps the lowercasing independent of the device locale, so Streaming always
        // becomes "streaming". JSONObject.put replaces any event_type the serializer already set.
        eventJson.put("event_type", state.name.lowercase(Locale.ROOT))
        // This also replaces any timestamp key that transform may have written.
        eventJson.put("timestamp", Clock.now())
    }

    companion object {
        fun create(context: Context): EventReporter {
            // Each source below is taken once and passed both to a flow component and to the
            // probes, so a probe reads the same source object its component wraps.
            val registry = ComponentRegistry.create()

            val frameTracking = registry.footerSource
            val stateSource = registry.cameraStateSource
            val incomingSource = registry.headerSource
            val resultSource = registry.analysisSource
            val outcomeSource = registry.previewSource
            val errorSource = registry.statusSource
            val frameTimingSource = registry.frameSource
            val feedbackSource = registry.resultSource

            // The fully qualified name is needed because the imported ComponentRegistry refers to
            // the state3 type of the same simple name.
            val flowRegistry = com.jallelor.sdk.core.flow.ComponentRegistry(
                EventRelay(frameTracking),
                FlowForwarder(incomingSource),
                StatusReporter(resultSource),
                FrameController(errorSource),
                FloatFlowReader(outcomeSource),
                ProgressReporter(feedbackSource),
                OverlayPresenter(stateSource),
                SignalSink(frameTimingSource)
            )

            // The list order is the order handed to EventDispatcher. Several entries also take a
            // set of ConnectionState values, and StateEventHandler can take a stopState.
            val probes = listOf(
                FlowMetric(
                    "fps",
                    outcomeSource.statusFlow.asStateFlow(),
                    FlowMetric.Aggregation.Average,
                    FlowMetric.Unit.FPS
                ),
                FlowMetric(
                    "total_frame_count",
                    outcomeSource.statusFlow.asStateFlow(),
                    FlowMetric.Aggregation.Count,
                    FlowMetric.Unit.FPS
                ),
                FlowMetric(
                    "frame_mean_encode_time",
                    incomingSource.messageFlow.asStateFlow(),
                    FlowMetric.Aggregation.Average,
                    FlowMetric.Unit.MILLISECONDS
                ),
                JsonRecord("encoder_initialized", incomingSource.configProvider),
                JsonRecord("encoder_initialized", incomingSource.configProvider),
                FlowMetric(
                    "fd_mean_detect_time",
                    frameTracking.stateFlow.asStateFlow(),
                    FlowMetric.Aggregation.Average,
                    FlowMetric.Unit.MILLISECONDS
                ),
                JsonRecord("fd_initialized", frameTracking.dataSource),
                LongFieldWriter("fd_timestamp", frameTracking.settingsSource),
                LongFieldWriter("qf_captured_timestamp", frameTimingSource.faceSource),
                LongFieldWriter("qf_sent_timestamp", frameTimingSource.frameSource),
                LongFieldWriter("video_stream_ready_timestamp", resultSource.analysisSource),
                StateEventHandler(
                    "authentication_capture_time",
                    resultSource.trackingSource,
                ),
                StateEventHandler(
                    "face_align_to_stream_time",
                    resultSource.boundsSource,
                    stopState = ConnectionState.Streaming,
                ),
                FloatFieldWriter("fd_success_rate", frameTracking.clock),
                CameraResolutionsReport(
                    errorSource.sizesFlow,
                    setOf(ConnectionState.Connected)
                ),
                CameraSdkReporter(
                    errorSource.optionsFlow,
                    setOf(ConnectionState.Connected)
                ),
                TotalSentBytesReport(feedbackSource.resultFlow),
                StackTraceReport(setOf(ConnectionState.Streamed)),
                HoldStatsReporter(
                    stateSource.primaryFlow,
                    setOf(ConnectionState.Streamed)
                ),
                TargetSizeReport(
                    stateSource.secondaryFlow,
                    setOf(ConnectionState.Streamed)
                ),
                CallbackReport(
                    setOf(ConnectionState.Connected)
                ),
                LowRamProbe(context),
                BatteryProbe(context),
                BatteryChargingProbe(context),
                EnvironmentProbe(context),
                VpnProbe(context)
            )

            // flowRegistry fills the CameraComponents slot returned by getPrimary, and registry
            // fills the ScreenController slot returned by getSecondary. The probes reach handle
            // only through the EventDispatcher.
            return EventReporter(flowRegistry, registry, EventDispatcher(probes)).also {
                System.currentTimeMillis()
            }.also {
                System.currentTimeMillis()
            }
        }
    }
}
