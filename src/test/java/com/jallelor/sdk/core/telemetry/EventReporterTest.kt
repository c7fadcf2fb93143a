/*
 * Checks that EventReporter.create gathers what its camera-side components record and turns each
 * ConnectionState into a JSON event once. The test feeds the primary components a detector
 * lifecycle, two exposure reports, a flush, the camera API, preview sizes and a target. It then
 * reads the connected event, checks that a second Connected gives null, and reads the streamed
 * event after Streaming.
 */
package com.jallelor.sdk.core.telemetry

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.core.camera2.CameraApi
import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.state2.TargetData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EventReporterTest {
    @Test
    fun whatTheCameraComponentsRecordIsSentOncePerState() {
        val reporter = EventReporter.create(RuntimeEnvironment.getApplication())
        val components = reporter.primary
        // The face detector's lifecycle: initialised, two attempts, one detection.
        components.lifecycle.close()
        components.lifecycle.open()
        components.lifecycle.open()
        components.lifecycle.stop()
        components.exposureListener.onExposureChanged(300)
        components.exposureListener.onExposureChanged(200)
        components.parser.flush()
        components.keyPairSource.setApiType(CameraApi.CAMERA2)
        components.keyPairSource.setPreviewSizes(listOf(Size(1920, 1080), Size(640, 480)))
        components.listener.onCameraEvent(TargetData(Rect(10, 20, 110, 220), "top", 3))

        val connected = reporter.handle(ConnectionState.Connected)!!
        assertEquals("connected", connected.getString("event_type"))
        assertTrue(connected.getBoolean("fd_initialized"))
        assertFalse(connected.getBoolean("encoder_initialized"))
        // One detection out of two attempts gives a success rate of 0.5.
        assertEquals(0.5, connected.getDouble("fd_success_rate"), 1e-6)
        assertTrue(connected.has("fd_timestamp") && connected.has("qf_sent_timestamp"))
        assertFalse(connected.has("qf_captured_timestamp"))
        // The two exposure reports add up: 300 + 200 = 500 bytes.
        assertEquals(500, connected.getInt("total_sent_bytes"))
        assertEquals("CAMERA2", connected.getString("camera_sdk"))
        // The first supported resolution is the first preview size given, written as width x
        // height.
        assertEquals("1920x1080", connected.getJSONArray("camera_supported_res").getString(0))
        assertFalse(connected.getBoolean("is_callback"))
        // Fields that belong to later states are absent from the connected event.
        assertFalse(connected.has("authentication_capture_time") || connected.has("la_target"))
        // Each state is reported only once, so a repeated Connected returns null.
        assertNull(reporter.handle(ConnectionState.Connected))

        // Streaming is handled before Streamed, whose event then holds a non-negative capture
        // time.
        reporter.handle(ConnectionState.Streaming)
        val streamed = reporter.handle(ConnectionState.Streamed)!!
        assertTrue(streamed.getLong("authentication_capture_time") >= 0)
        assertTrue(streamed.has("face_align_to_stream_time"))
        // The target Rect(10, 20, 110, 220) is written as its corners, left and top, then right
        // and bottom.
        assertEquals("[10,20][110,220]", streamed.getJSONObject("la_target").getString("target_size"))
        // Camera details go only with the connected event and are not repeated here.
        assertFalse(streamed.has("camera_sdk"))
    }
}
