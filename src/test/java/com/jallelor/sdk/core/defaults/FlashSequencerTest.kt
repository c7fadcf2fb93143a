/*
 * Runs FlashSequencer end to end with fixed brightness readings and checks the flash events,
 * sample counts and errors it produces. run() starts the sequence and waits for every child
 * coroutine of its job, so the replayed events, the sample counter and the error flow hold the
 * finished outcome. The flash length comes from the factor and the camera's brightness, and the
 * lower and upper limits decide whether the sequence completes or aborts.
 */
package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.animation3.GuardedCounter
import com.jallelor.sdk.core.animation3.Measurement
import com.jallelor.sdk.core.camera.CameraSession
import com.jallelor.sdk.core.camera.FrameProcessor
import com.jallelor.sdk.core.camera2.CameraApi
import com.jallelor.sdk.core.flash.Colour
import com.jallelor.sdk.core.flash.FlashSequence
import com.jallelor.sdk.core.flash.GpaParameters
import com.jallelor.sdk.core.state.FlashSequence.FlashmarkEvent
import com.jallelor.sdk.core.state.Outcome2
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FlashSequencerTest {
    /**
     * A replay of 10 keeps all the flash events of a run for comparison.
     */
    private val events = MutableSharedFlow<FlashmarkEvent>(replay = 10)
    private val errors = MutableSharedFlow<Outcome2>(replay = 1)
    /**
     * Each released sample increments this counter, and the test drains it with tryDecrement.
     */
    private val samples = GuardedCounter()

    // The camera's brightness readings: 0.5 and 0.8, so the flash length is factor / 0.5.
    private val camera = object : CameraSession {
        override fun getBrightness() = 0.5f
        override fun getSettings(): Measurement = throw UnsupportedOperationException()
        override fun setApiType(apiType: CameraApi) {}
        override fun setPreviewSizes(previewSizes: List<Size>) {}
        override suspend fun execute(measurement: Measurement): Any? = null
    }
    private val frames = object : FrameProcessor {
        override fun getBrightness() = 0.8f
        override suspend fun process(measurement: Measurement): Any? = null
    }

    private fun run(lower: Int, upper: Int): FlashSequencer = runBlocking {
        val parameters = GpaParameters(100f, 2, 1, 2, 1, lower, upper, 0, 0)
        val sequencer = FlashSequencer(
            RuntimeEnvironment.getApplication(), parameters, FlashSequence("rg"), events, samples, errors,
            camera, frames, Job(),
        )
        sequencer.startFlashing()
        // Joining the children waits for the flashes and the sample release to finish before
        // anything is checked.
        sequencer.job.children.toList().forEach { it.join() }
        sequencer
    }

    @Test
    fun flashesThePaddedSequenceAndReleasesSamplesAfterCalibration() {
        val sequencer = run(lower = 180, upper = 400)

        // Two blacks before, one after; 100 / 0.5 = 200 ms, inside the limits.
        assertEquals(
            listOf(Colour.BLACK, Colour.BLACK, Colour.RED, Colour.GREEN, Colour.BLACK).mapIndexed { i, c -> FlashmarkEvent(i, c, 200) },
            events.replayCache,
        )
        assertEquals(5, sequencer.flashCount())
        // Two samples for each flash after the one calibration flash.
        var released = 0
        runBlocking { while (samples.tryDecrement()) released++ }
        // Five flashes less the one calibration flash leave four, and four times two samples each
        // gives 8.
        assertEquals(8, released)
        assertEquals(released, sequencer.totalSampleCount())
        assertTrue(errors.replayCache.isEmpty())
    }

    @Test
    fun flashesFasterThanTheSafeRateAbortTheSequence() {
        run(lower = 50, upper = 50)

        // The 200 ms length is held to the 50 ms limit; the first black flash still goes out, then
        // the sequence stops with a single Failure2.
        assertEquals(listOf(FlashmarkEvent(0, Colour.BLACK, 50)), events.replayCache)
        assertTrue(errors.replayCache.single() is Outcome2.Failure2)
    }
}
