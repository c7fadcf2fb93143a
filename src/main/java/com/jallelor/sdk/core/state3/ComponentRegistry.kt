/*
 * Builds and holds the eight state objects that a screen controller exposes, one for each contract
 * type. The Factory's create method wires its own flows, flags, stopwatches, holders and timestamp
 * holders into each provider, so no two providers share a mutable object. The registry then only
 * hands the stored instances back, through ScreenController overrides and plain property getters.
 */
package com.jallelor.sdk.core.state3

import android.util.Size
import com.jallelor.sdk.core.animation3.Measurement
import com.jallelor.sdk.core.camera2.CameraApi
import com.jallelor.sdk.core.contract.AnalysisSource
import com.jallelor.sdk.core.contract.CameraStateSource
import com.jallelor.sdk.core.contract.ConfigSource
import com.jallelor.sdk.core.contract.ControllerState
import com.jallelor.sdk.core.contract.FrameSource
import com.jallelor.sdk.core.contract.PreviewState
import com.jallelor.sdk.core.contract.ResultSource
import com.jallelor.sdk.core.contract.ScreenController
import com.jallelor.sdk.core.contract.StatusSource
import com.jallelor.sdk.core.state2.Counter
import com.jallelor.sdk.core.state2.FlagHolder
import com.jallelor.sdk.core.state2.HoldCheckpointData
import com.jallelor.sdk.core.state2.Holder
import com.jallelor.sdk.core.state2.Ratio
import com.jallelor.sdk.core.state2.Stopwatch
import com.jallelor.sdk.core.state2.TargetData
import com.jallelor.sdk.core.state2.TimestampHolder
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Keeps each source exactly as passed. Every getter returns the same instance on every call, so
 * all callers observe and change one shared object.
 */
class ComponentRegistry(
    private val forSource: ConfigSource,
    private val doSource: ControllerState,
    private val newSource: AnalysisSource,
    private val ifSource: PreviewState,
    private val elseSource: StatusSource,
    private val caseSource: ResultSource,
    private val byteSource: CameraStateSource,
    private val intSource: FrameSource
) : ScreenController {

    override fun getHeaderSource() = forSource
    override fun getFooterSource() = doSource
    val cameraStateSource get() = byteSource
    val resultSource get() = caseSource
    /**
     * The status getter returns the PreviewState passed as ifSource, and the preview getter below
     * returns the StatusSource passed as elseSource.
     */
    override fun getStatusSource() = ifSource
    override fun getPreviewSource() = elseSource
    val analysisSource get() = newSource
    val frameSource get() = intSource

    companion object Factory {
        /**
         * Each call builds an entirely new object graph, so two registries never share flows or
         * holders.
         */
        fun create(): ComponentRegistry {
            val initialMetrics = Measurement.create()
            val stateChannel = MutableStateFlow(initialMetrics)
            val abortLatch = FlagHolder()
            // Only the StateHolder gets the flow seeded with initialMetrics and this abort latch;
            // nothing else built here refers to either one.
            val monitor = StateHolder(stateChannel, abortLatch)

            // Each flow gets its own Measurement rather than reusing initialMetrics.
            val callbacks = CaptureDataProvider(
                MutableStateFlow(Measurement.create()),
                MutableStateFlow(Measurement.create()),
                FlagHolder(),
                TimestampHolder(),
                Ratio()
            )

            val flow = ComponentProvider(
                Stopwatch(),
                Stopwatch(),
                TimestampHolder()
            )

            val lifecycle = CameraStateProvider(
                MutableStateFlow(Measurement.create()),
                Holder<List<Size>>(),
                Holder<CameraApi>()
            )

            val ui = StateFlowHolder(
                state = MutableStateFlow(Measurement.create())
            )

            // The Counter is created inside its Holder here, while the other Holders in this
            // method are built with no argument.
            val storage = SingleFlowProvider(Holder(Counter()))
            val bridge = DualFlowProvider(
                Holder<HoldCheckpointData>(),
                Holder<TargetData>()
            )
            val i420 = ByteSourcePair(
                TimestampHolder(),
                TimestampHolder()
            )

            // Named arguments bind each provider to its slot by name, so reordering the
            // constructor's parameters leaves this mapping unchanged.
            return ComponentRegistry(
                forSource = monitor,
                doSource = callbacks,
                newSource = flow,
                ifSource = lifecycle,
                elseSource = ui,
                caseSource = storage,
                byteSource = bridge,
                intSource = i420
            )
        }
    }
}
