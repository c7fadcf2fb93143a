package com.jallelor.sdk.core.defaults

import android.content.Context
import com.jallelor.sdk.api.exception.LocalizedCauseException
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.animation3.GuardedCounter
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.animation3.PlatformUtils
import com.jallelor.sdk.core.camera.CameraSession
import com.jallelor.sdk.core.camera.FrameProcessor
import com.jallelor.sdk.core.flash.Colour
import com.jallelor.sdk.core.flash.GpaParameters
import com.jallelor.sdk.core.logging.LogHelper
import com.jallelor.sdk.core.state.FlashSequence
import com.jallelor.sdk.core.state.Outcome2 as Outcome
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.math.min
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class FlashSequencer(
    private val context: Context,
    private val settings: GpaParameters,
    flashSequence: com.jallelor.sdk.core.flash.FlashSequence,
    private val events: MutableSharedFlow<FlashSequence.FlashmarkEvent>,
    private val frameRenderer: GuardedCounter,
    private val errors: MutableSharedFlow<Outcome>,
    private val colourSensor: CameraSession,
    private val luminanceSensor: FrameProcessor,
    job: Job,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : ManagedScope(job, defaultDispatcher), FlashSequence {
    private val frames: List<Colour>
    private val frameCount: Int
    private val sampleCount: Int
    /**
     * Starts equal to the minimum flash interval. updateLuminance may replace it before the first
     * flash.
     */
    private var sequenceLength = 175
    private var lastFlashTime: Long? = null
    private var lastBrightness: Float? = null
    private var lastContrast: Float? = null

    init {
        val duration = GpaParameters.dispatch(
            arrayOf<Any?>(settings), 1537514856, -1537514854, System.identityHashCode(settings)
        ) as Int
        val fpf = GpaParameters.dispatch(
            arrayOf<Any?>(settings), -616484851, 616484852, System.identityHashCode(settings)
        ) as Int
        @Suppress("UNCHECKED_CAST")
        frames = com.jallelor.sdk.core.flash.FlashSequence.decoder(
            arrayOf<Any?>(flashSequence, duration, fpf), -225924667, 225924667, duration
        ) as List<Colour>
        frameCount = frames.size

        val fps = GpaParameters.dispatch(
            arrayOf<Any?>(settings), 249687601, -249687593, System.identityHashCode(settings)
        ) as Int
        val cps = GpaParameters.dispatch(
            arrayOf<Any?>(settings), -40328972, 40328979, System.identityHashCode(settings)
        ) as Int
        // Example: cps 3, 20 frames, fps 4 gives 3 * (20 - 4) = 48. This matches the renderer
        // advances in the loop, which repeat cps times for each cycle from fps on.
        sampleCount = cps * (frameCount - fps)
    }

    private fun updateLuminance() {
        val brightness = colourSensor.getBrightness()
        val contrast = luminanceSensor.getBrightness()
        // Recomputes only when either reading changes, so sequenceLength keeps its last value
        // otherwise.
        if (lastBrightness != brightness || lastContrast != contrast) {
            lastBrightness = brightness
            lastContrast = contrast

            // Example: readings 0.5 and 0.8 give 1 / 0.5 = 2.0. A zero reading gives Infinity.
            val maxDownscale = 1.0 / min(brightness.toDouble(), contrast.toDouble()).toFloat()
            val factor = maxDownscale * (GpaParameters.dispatch(
                arrayOf<Any?>(settings), -301764137, 301764143, System.identityHashCode(settings)
            ) as Float)
            val flashmarkShrinkProgressRatio = (GpaParameters.dispatch(
                arrayOf<Any?>(settings), -615929931, 615929936, System.identityHashCode(settings)
            ) as Int).toDouble()
            val upperBound = (GpaParameters.dispatch(
                arrayOf<Any?>(settings), 1052173309, -1052173305, System.identityHashCode(settings)
            ) as Int).toDouble()
            // Bounds the scaled value by the two configured limits
            sequenceLength = (PlatformUtils.dispatch(
                arrayOf<Any?>(factor, flashmarkShrinkProgressRatio, upperBound),
                266111107,
                -266111103,
                System.currentTimeMillis().toInt()
            ) as Double).toInt()
        }
    }

    private fun checkFlashRate() {
        // nanoTime is monotonic, so wall-clock changes cannot trigger or hide a rate violation.
        val thisFlashTime = System.nanoTime()
        val last = lastFlashTime
        if (last != null) {
            val diffMs = (thisFlashTime - last) / 1_000_000
            // Integer division truncates, so a gap of 174.9 ms counts as 174 and aborts. The first
            // flash has no previous time and always passes.
            if (diffMs < MIN_FLASH_INTERVAL_MS) {
                val warning = "Maximum flash rate (175 ms) exceeded, flashing aborted ($diffMs ms)"
                LogHelper.warn(
                    arrayOf<Any?>(
                        ClassNameHelper.dispatch(
                            arrayOf<Any?>(this), 2036902472, -2036902472, System.currentTimeMillis().toInt()
                        ) as String,
                        "Epilepsy warning! $warning"
                    ),
                    -1726928247,
                    1726928247,
                    System.currentTimeMillis().toInt()
                )
                // Throwing inside the producer coroutine stops the remaining frames from being
                // emitted.
                throw IllegalStateException(warning)
            }
        }
        lastFlashTime = thisFlashTime
    }

    private fun startProduction() {
        if (!job.isActive) return
        var flashCycle = 0
        // Runs before launch so the first frame uses the current readings.
        updateLuminance()

        launch(CoroutineName("produceFlashingEvents")) {
            frames.forEach { colour ->
                checkFlashRate()
                // Read once so the emitted event and the delay use the same length.
                val frameLength = sequenceLength
                events.emit(FlashSequence.FlashmarkEvent(flashCycle, colour, frameLength))
                delay(frameLength.toLong())

                // From the configured cycle onwards, the renderer is advanced a fixed number of times per flash
                if (flashCycle >= (GpaParameters.dispatch(
                        arrayOf<Any?>(settings), 249687601, -249687593, System.identityHashCode(settings)
                    ) as Int)
                ) {
                    val repeats = GpaParameters.dispatch(
                        arrayOf<Any?>(settings), -40328972, 40328979, System.identityHashCode(settings)
                    ) as Int
                    repeat(repeats) {
                        // Each repeat suspends until frameRenderer resumes the continuation,
                        // unless the dispatch returns a value directly. An uninterpreted
                        // continuation resumes on the caller's thread rather than through the
                        // dispatcher.
                        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                            GuardedCounter.dispatch(
                                arrayOf<Any?>(frameRenderer, continuation),
                                2063029472,
                                -2063029472,
                                System.identityHashCode(frameRenderer)
                            )
                        }
                    }
                }
                updateLuminance()
                flashCycle++
            }
        }
    }

    override fun doStop() {
        // Nothing to stop here.
    }

    override fun handleCoroutineException(throwable: Throwable) {
        // tryEmit never suspends, so the failure is dropped if the flow has no room for it.
        errors.tryEmit(Outcome.Failure2(LocalizedCauseException(context, throwable)))
    }

    override fun totalSampleCount(): Int = sampleCount

    override fun flashCount(): Int = frameCount

    override fun startFlashing() {
        startProduction()
    }

    companion object {
        private const val MIN_FLASH_INTERVAL_MS = 175L
    }
}
