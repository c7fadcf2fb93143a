/*
 * Plays a sequence of colour flashes and paces each one by a duration derived from two brightness
 * readings. startFlashing launches one coroutine on this scope, and for each colour it checks the
 * flash rate, emits a FlashmarkEvent, waits for the event's duration and, after the calibration
 * flashes, advances the shared frameRenderer counter. sequenceLength and the cached readings are
 * shared between updateLuminance and that loop. Throwables given to handleCoroutineException are
 * wrapped and published on the errors flow.
 */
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
import kotlin.math.min
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class FlashSequencer(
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
     * Starting duration in milliseconds, replaced whenever updateLuminance sees readings that
     * differ from the cached ones.
     */
    private var sequenceLength = 175
    private var lastFlashTime: Long? = null
    private var lastBrightness: Float? = null
    private var lastContrast: Float? = null

    init {
        frames = flashSequence.sliceColours(settings.prependFlashCount, settings.appendFlashCount)
        frameCount = frames.size

        val fps = settings.calibrationFlashes
        val cps = settings.framesPerFlash
        // Matches the loop's increments: only flashes with flashCycle at or past
        // calibrationFlashes advance the counter, framesPerFlash times each. For example, 10
        // frames, 2 calibration flashes and 3 per flash give 3 * 8 = 24.
        sampleCount = cps * (frameCount - fps)
    }

    private fun updateLuminance() {
        val brightness = colourSensor.getBrightness()
        val contrast = luminanceSensor.getBrightness()
        // Recomputes only when either reading changed since the last call.
        if (lastBrightness != brightness || lastContrast != contrast) {
            lastBrightness = brightness
            lastContrast = contrast

            // The dimmer reading decides the scale. For example, readings of 0.5 and 0.8 give 1 /
            // 0.5 = 2.0, and a scale factor of 100 makes 200 before clamping.
            val maxDownscale = 1.0 / min(brightness.toDouble(), contrast.toDouble()).toFloat()
            val factor = maxDownscale * settings.flashRateScaleFactor
            val flashmarkShrinkProgressRatio = settings.lowerFlashDurationLimit.toDouble()
            val upperBound = settings.upperFlashDurationLimit.toDouble()
            // Bounds the scaled value by the two configured limits
            sequenceLength = PlatformUtils.clamp(factor, flashmarkShrinkProgressRatio, upperBound).toInt()
        }
    }

    private fun checkFlashRate() {
        val thisFlashTime = System.nanoTime()
        val last = lastFlashTime
        if (last != null) {
            // Integer division truncates, so a gap of 174.9 ms counts as 174 and fails the check.
            val diffMs = (thisFlashTime - last) / 1_000_000
            if (diffMs < MIN_FLASH_INTERVAL_MS) {
                val warning = "Maximum flash rate (175 ms) exceeded, flashing aborted ($diffMs ms)"
                LogHelper.warn(ClassNameHelper.simpleNameOf(this), "Epilepsy warning! $warning")
                // Thrown inside the producing coroutine, this ends the loop, and the remaining
                // colours are not emitted.
                throw IllegalStateException(warning)
            }
        }
        lastFlashTime = thisFlashTime
    }

    private fun startProduction() {
        // Returns without launching anything once the scope's job is no longer active.
        if (!job.isActive) return
        var flashCycle = 0
        updateLuminance()

        launch(CoroutineName("produceFlashingEvents")) {
            frames.forEach { colour ->
                checkFlashRate()
                // Read once so the emitted duration and the delay agree, even if a later
                // updateLuminance changes sequenceLength.
                val frameLength = sequenceLength
                events.emit(FlashSequence.FlashmarkEvent(flashCycle, colour, frameLength))
                delay(frameLength.toLong())

                // From the configured cycle onwards, the renderer is advanced a fixed number of times per flash
                if (flashCycle >= settings.calibrationFlashes) {
                    repeat(settings.framesPerFlash) {
                        // Each repeat releases one sample to the sampler that takes them from
                        // frameRenderer.
                        frameRenderer.increment()
                    }
                }
                // Refreshes the duration so the next flash uses current readings.
                updateLuminance()
                flashCycle++
            }
        }
    }

    override fun doStop() {
        // Nothing to stop here.
    }

    override fun handleCoroutineException(throwable: Throwable) {
        // tryEmit does not suspend, so a failure is dropped if the errors flow cannot take it
        // immediately.
        errors.tryEmit(Outcome.Failure2(LocalizedCauseException(context, throwable)))
    }

    /**
     * Fixed at construction from the sliced frames and settings.
     */
    override fun totalSampleCount(): Int = sampleCount

    override fun flashCount(): Int = frameCount

    override fun startFlashing() {
        startProduction()
    }

    companion object {
        private const val MIN_FLASH_INTERVAL_MS = 175L
    }
}
