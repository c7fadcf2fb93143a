/*
 * Runs a whole capture session against a local LivenessServer. It registers a fake front camera
 * and writes a PNG image, then has the controller build a session component for the server's URL
 * and calls startCapture. The test then polls Robolectric for a launched activity. Once the launch
 * is seen, it reads the server config that the session published on its CaptureSessionFlows hub.
 */
package com.jallelor.sdk.core.impl

import android.graphics.Bitmap
import android.hardware.Camera
import app.liveness.ApiClient
import com.jallelor.sdk.core.defaults.CaptureSessionFlows
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.flowscreen.CameraActivity
import com.jallelor.sdk.core.liveness.Config
import com.jallelor.sdk.core.liveness.SessionController
import kotlinx.coroutines.Job
import liveness.server.LivenessServer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RobolectricConfig
import org.robolectric.shadows.ShadowCamera

/** A started session sends its start when the server's socket opens and opens the camera screen once the server's config is in. */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = android.app.Application::class)
class DisplayModuleTest {
    /**
     * TemporaryFolder makes a fresh directory before each test and deletes it afterwards, along
     * with the PNG written into it.
     */
    @get:Rule val folder = TemporaryFolder()
    /**
     * The server starts when the test instance is built, so it is listening before the session
     * connects; stop() shuts it after each test.
     */
    private val server = LivenessServer().start()
    private val app = RuntimeEnvironment.getApplication()
    // The client's default certificate pins, on the stand-in's ws URL with its port
    private val client = ApiClient().apply { timeoutSeconds = 10 }

    @After
    fun stop() = server.stop()

    @Test
    fun aStartedSessionOpensItsCameraScreen() {
        // Registers camera 0 as front-facing with Robolectric's camera shadow, so the session has
        // a front camera to find.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val image = folder.newFile("face.png")
        // A blank 640x480 ARGB bitmap, written as PNG at quality 100.
        image.outputStream().use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The image path is published as a system property, which stays set for the rest of the
        // JVM.
        System.setProperty("jallelor.camera.image", image.path)

        val job = Job()
        // The Job is handed to the component; the test cancels it at the end, after releasing the
        // session's resources.
        val session = SessionController.createController(app).createComponent(server.url, "base", ClientOptions(client), Config(), job)
        session.startCapture()
        // The cast assumes the callbacks are a CaptureSessionFlows and throws ClassCastException
        // otherwise.
        val hub = session.callbacks as CaptureSessionFlows

        // The socket opens, the session sends its start and the server answers with its config
        var started = shadowOf(app).nextStartedActivity
        // Polls up to 50 times at 100 ms, giving the socket round trip about five seconds; if
        // nothing launches, started stays null and the !! below throws.
        for (i in 0 until 50) { if (started != null) break; Thread.sleep(100); started = shadowOf(app).nextStartedActivity }
        // Matching by class name with isAssignableFrom also accepts a subclass of CameraActivity.
        assertTrue(CameraActivity::class.java.isAssignableFrom(Class.forName(started!!.component!!.className)))
        assertNotNull(hub.sessionConfig.value)
        // The session is released before its Job is cancelled, and the After method then stops the
        // server.
        session.releaseResources()
        job.cancel()
    }
}
