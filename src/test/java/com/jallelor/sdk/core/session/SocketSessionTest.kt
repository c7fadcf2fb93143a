/*
 * These tests run SocketSession against a local LivenessServer or an injected channel, turning
 * each listener callback into an entry on one blocking queue that the tests read in order. Opening
 * a session connects at once and reports "open" first. Frames sent through submitFrame reach the
 * server as envelopes, and their serialized sizes are reported through the ExposureListener into a
 * second queue. A start message fed in through onUpdate is answered with either the built
 * SessionConfig or an exception.
 */
package com.jallelor.sdk.core.session

import app.liveness.ApiClient
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.api.exception.LocalizedCauseException
import com.jallelor.sdk.api.exception.LocalizedStringException
import com.jallelor.sdk.core.buffer.AllowedType
import com.jallelor.sdk.core.buffer.Header
import com.jallelor.sdk.core.buffer.QualityFrameParameters
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.camera.CameraCallbacks
import com.jallelor.sdk.core.camera.ExposureListener
import com.jallelor.sdk.core.camera2.LensFacing
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.defaults.SdkSession
import com.jallelor.sdk.core.exception.CaptureStatus
import com.jallelor.sdk.core.liveness.Config2
import com.jallelor.sdk.core.liveness.VerificationResult
import com.jallelor.sdk.core.network.model.proto.ClientQualityFrameOuterClass.ClientQualityFrame
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.EnvelopeType
import com.jallelor.sdk.core.state.Outcome3
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.sync.Channel2
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import liveness.server.LivenessServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SocketSessionTest {
    /**
     * Each test gets its own server, which is stopped after the test.
     */
    private val server = LivenessServer().start()
    /**
     * Plain callbacks add a label string; exceptions, results, scores and configs add the object
     * itself, so a test can check the type of what arrived.
     */
    private val events = LinkedBlockingQueue<Any>()
    private val sentSizes = LinkedBlockingQueue<Int>()

    /**
     * The labels do not follow the callback names: onDetected adds "open", onFaceFound adds
     * "timeout" and onFaceLost adds "flushed".
     */
    private val listener = object : SessionCallbacks.SessionStateListener {
        override fun onPrepared() { events += "prepared" }
        override fun onComplete() { events += "complete" }
        override fun onDetected() { events += "open" }
        override fun onException(jalleLorException: JalleLorException) { events += jalleLorException }
        override fun onFaceFound() { events += "timeout" }
        override fun onFaceLost() { events += "flushed" }
        override fun onResult(verificationResult: VerificationResult) { events += verificationResult }
        override fun onScore(d: Double) { events += d }
        override fun onSnapshot(snapshot: SessionConfig) { events += snapshot }
    }

    /**
     * These options give a 10 s timeout and no pins.
     */
    private val options = object : ClientOptions.Callback {
        override fun getTimeoutSecs() = 10
        override fun getPins() = emptyList<ClientOptions.StringDecoder>()
    }

    // The session reads none of the stored settings on this path
    private val settings = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsStore::class.java)) { _, _, _ -> null } as SettingsStore

    // Settings of which only the given getters hold a value
    private fun settingsWith(vararg values: Pair<String, Any>): SettingsStore = mapOf(*values).let { set ->
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsStore::class.java)) { _, method, _ -> set[method.name] } as SettingsStore
    }

    /**
     * Every session here uses the same "token-1" token. Its ExposureListener feeds sentSizes, so
     * tests can compare what was reported with what the server got.
     */
    private fun session(url: String, settings: SettingsStore = this.settings) = SessionFactoryImpl().createSession(
        RuntimeEnvironment.getApplication(), settings, url, "token-1", options,
        ExposureListener { sentSizes += it }, listener
    )

    /**
     * Gives "nothing" after 10 s instead of null, so a missing event fails the comparison with a
     * readable value instead of hanging.
     */
    private fun next(): Any = events.poll(10, TimeUnit.SECONDS) ?: "nothing"

    @After
    fun stop() = server.stop()

    @Test
    fun aFrameIsSentAndAcknowledgedAndAStopEndsTheSession() {
        val session = session(server.url)
        assertEquals("open", next())

        val frame = byteArrayOf(9, 8, 7)
        session.setPhase(LensFacing.BACK, 90)
        session.submitFrame(frame, 1L, null, null, null, null, CaptureStatus.AVC, Config2.GPA_SUPPLEMENTARY_FRAME, true)
        // one ack of one frame: the router's halved ratio; the flag asks for the flush report
        assertEquals(0.5, next())
        assertEquals("flushed", next())
        // Exactly one envelope reached the server, and it carries sequence number 1 with the
        // submitted bytes.
        val sent = server.received.single()
        assertEquals(1, sent.sequenceNumber)
        assertArrayEquals(frame, ClientQualityFrame.parseFrom(sent.payload).frame.toByteArray())
        // The reported size is that of the whole serialized envelope, not just the frame.
        assertEquals(sent.serializedSize, sentSizes.poll(10, TimeUnit.SECONDS))

        // Stopping reports completion and sends a CLIENT_ABORT as the last envelope.
        SessionCallbacks.SessionHelper.stopScan(session)
        assertEquals("complete", next())
        assertEquals(EnvelopeType.CLIENT_ABORT, server.received.last().type)
    }

    /**
     * Gives the event that answers the start message: a SessionConfig, or an exception when
     * settings are refused.
     */
    private fun start(settings: SettingsStore = this.settings): Any {
        val session = session(server.url, settings)
        assertEquals("open", next())
        // Two types share the name SessionConfig: this liveness one is the start message, a proxy
        // whose every method returns null, while the buffer one is the reply.
        val start = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(com.jallelor.sdk.core.liveness.SessionConfig::class.java)) { _, _, _ -> null }
        session.onUpdate(start as com.jallelor.sdk.core.liveness.SessionConfig)
        return next()
    }

    @Test
    fun theSessionsStartIsAnsweredWithItsConfig() {
        val config = start() as SessionConfig
        assertEquals("token-1", config.name)
        assertEquals("android", config.tag)
        assertEquals(RuntimeEnvironment.getApplication().packageName, config.alias)
        assertEquals(Header.VERIFY, config.header)
        assertEquals(AllowedType.LIVENESS, config.meta)
        assertEquals(CaptureStatus.AVC, config.level.captureStatus)
        assertEquals(30, config.level.configValues.maxFrames)
        assertEquals(3, config.limit.framesPerFlash)
        assertEquals(5, config.handler.durationSeconds())
        // the server's limits are heights 480 to 1920 and widths 360 to 1080
        assertEquals(QualityFrameParameters(360, 480, 1080, 1920, 0.2f), config.payload)
        // sliceColours(2, 1) gives 11 entries.
        assertEquals(8 + 2 + 1, config.kind.sliceColours(2, 1).size)
        // The config holds the very settings object passed in, checked by identity.
        assertSame(settings, config.error)
    }

    @Test
    fun locallySetFrameLimitsComeFirstAndAreChecked() {
        // A local maximum height of 2400 wins over the server's 1920.
        assertEquals(2400, (start(settingsWith("getIntegerM" to 2400)) as SessionConfig).payload!!.maxHeight)
        // a minimum above the server's maximum, or an aspect difference above 1, is refused
        assertTrue(start(settingsWith("getIntegerI" to 2000)) is LocalizedCauseException)
        // A float setting of 1.5 for getFloatK is refused.
        assertTrue(start(settingsWith("getFloatK" to 1.5f)) is LocalizedCauseException)
    }

    @Test
    fun aSessionBuiltWhileTheProgressHoldsAValueOpens() {
        // A replay of 4 keeps Started even if it is emitted before first() subscribes.
        val outcomes = MutableSharedFlow<Outcome3>(replay = 4)
        val camera = object : CameraCallbacks { override fun flush() {}; override fun setTimeout(timeoutMs: Long) {} }
        // The unconfined dispatcher runs the collectors at once, as the IO dispatcher may
        SdkSession(
            RuntimeEnvironment.getApplication(), server.url, "token-1", options, MutableSharedFlow(), outcomes,
            MutableStateFlow(1), settings, ExposureListener {}, camera, Job(), dispatcher = Dispatchers.Unconfined
        )
        assertEquals(Outcome3.Started, runBlocking { withTimeout(10000) { outcomes.first() } })
    }

    @Test
    fun aServerThatIsNotThereIsReported() {
        // The URL is taken before stopping, so the session dials a closed port; the failed
        // connection is reported as a LocalizedStringException.
        val url = server.url
        server.stop()
        session(url)
        assertTrue(next() is LocalizedStringException)
    }

    @Test
    fun anUnreadableServerFrameIsReported() {
        val session = session(server.url) as SocketSession
        assertEquals("open", next())
        // Three bytes of -1 do not parse as a server frame; the parse failure is reported as a
        // LocalizedCauseException.
        session.handleData(byteArrayOf(-1, -1, -1))
        assertTrue(next() is LocalizedCauseException)
    }

    @Test
    fun aRequestTheServerLeavesUnansweredTimesOutOnlyWithATimeout() {
        // a channel that takes the request and never hears back
        val silent = object : Channel2 {
            // The channel claims to be connected and drops every send, so no reply ever comes.
            override fun connect(url: String?) {}
            override fun isConnected() = true
            override fun send(data: ByteArray) {}
            override fun setListener(listener: Channel2.Listener) {}
        }
        val oneSecond = object : ClientOptions.Callback {
            override fun getTimeoutSecs() = 1
            override fun getPins() = emptyList<ClientOptions.StringDecoder>()
        }
        // The session is built directly so the silent channel can be injected; the false flag asks
        // for no flush report.
        fun sendFrame(options: ClientOptions.Callback) = SocketSession(
            RuntimeEnvironment.getApplication(), settings, server.url, "token-1", options, ExposureListener { }, listener, silent
        ).submitFrame(byteArrayOf(1), 1L, null, null, null, null, CaptureStatus.AVC, Config2.GPA_SUPPLEMENTARY_FRAME, false)

        // the client's unset timeout (-1): the session waits
        sendFrame(ClientOptions(ApiClient()).eventOptions())
        // With no timeout set, nothing arrives within a second.
        assertNull(events.poll(1, TimeUnit.SECONDS))
        sendFrame(oneSecond)
        // With a 1 s timeout, the wait ends in onFaceFound, labelled "timeout", well inside
        // next()'s 10 s.
        assertEquals("timeout", next())
    }
}
