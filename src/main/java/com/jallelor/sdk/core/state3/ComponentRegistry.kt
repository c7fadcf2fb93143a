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

    /**
     * Each getter returns the stored instance, so repeated reads observe the same object.
     */
    override val headerSource get() = forSource
    override val footerSource get() = doSource
    val cameraStateSource get() = byteSource
    val resultSource get() = caseSource
    override val statusSource get() = ifSource
    override val previewSource get() = elseSource
    val analysisSource get() = newSource
    val frameSource get() = intSource

    companion object Factory {
        /**
         * Each call builds a new set of flows and holders, so two registries never share state.
         */
        fun create(): ComponentRegistry {
            // The cast throws ClassCastException if dispatch returns anything else. toInt keeps
            // only the low 32 bits of the millisecond clock, so the value wraps and may be
            // negative.
            val initialMetrics = Measurement.Factory.dispatch(
                arrayOf<Any?>(),
                701529833,
                -701529833,
                System.currentTimeMillis().toInt()
            ) as Measurement
            // stateChannel and abortLatch go only to monitor, which is their sole holder here.
            val stateChannel = MutableStateFlow(initialMetrics)
            val abortLatch = FlagHolder()
            val monitor = StateHolder(stateChannel, abortLatch)

            // Each flow gets its own dispatch call rather than reusing initialMetrics, and each
            // call reads the clock again.
            val callbacks = CaptureDataProvider(
                MutableStateFlow(Measurement.Factory.dispatch(arrayOf<Any?>(), 701529833, -701529833, System.currentTimeMillis().toInt()) as Measurement),
                MutableStateFlow(Measurement.Factory.dispatch(arrayOf<Any?>(), 701529833, -701529833, System.currentTimeMillis().toInt()) as Measurement),
                FlagHolder(),
                TimestampHolder(),
                Ratio()
            )

            val flow = ComponentProvider(
                flag = Stopwatch(),
                indicator = Stopwatch(),
                mode = TimestampHolder()
            )

            val lifecycle = CameraStateProvider(
                zoomFlow = MutableStateFlow(Measurement.Factory.dispatch(arrayOf<Any?>(), 701529833, -701529833, System.currentTimeMillis().toInt()) as Measurement),
                capabilities        = Holder<List<Size>>(),
                cameraManager           = Holder<CameraApi>()
            )

            val ui = StateFlowHolder(
                state = MutableStateFlow(Measurement.Factory.dispatch(arrayOf<Any?>(), 701529833, -701529833, System.currentTimeMillis().toInt()) as Measurement)
            )

            val storage = SingleFlowProvider(Holder(Counter()))
            val bridge = DualFlowProvider(
                session = Holder<HoldCheckpointData>(),
                token = Holder<TargetData>()
            )
            val i420 = ByteSourcePair(
                callback = TimestampHolder(),
                frame  = TimestampHolder()
            )

            // Named arguments fix the pairing, so argument order has no effect.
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
