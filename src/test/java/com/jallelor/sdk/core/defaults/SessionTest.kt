/*
 * Runs the default Session against Robolectric's shadow Camera, which has a back and a front lens,
 * and a PNG file named through the jallelor.camera.image system property. Each Session is wired to
 * the flows of a CaptureSessionFlows hub and to a CameraSession stub that records preview sizes.
 * The test checks four things: which lens is picked for each facing, that the CAMERA1 API is used
 * with only the image's size as a preview size, that a SurfaceTexture sent on the surface flow
 * yields frames of the image's width, and that State.Initial leads to a SetExifData event.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.util.Size
import app.liveness.ApiClient
import app.liveness.CameraType
import com.jallelor.sdk.core.animation3.Measurement
import com.jallelor.sdk.core.camera.CameraSession
import com.jallelor.sdk.core.camera2.CameraApi
import com.jallelor.sdk.core.camera2.LensFacing
import com.jallelor.sdk.core.display.SessionConfig
import com.jallelor.sdk.core.state.Event
import com.jallelor.sdk.core.state.State
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SessionTest {
    /**
     * Gives each run a fresh directory for the image file.
     */
    @get:Rule val folder = TemporaryFolder()

    /**
     * Stands in for the camera session. It keeps the preview sizes the Session offers and answers
     * every other call with fixed values.
     */
    private val cameraSession = object : CameraSession {
        var sizes: List<Size>? = null
        override fun getBrightness() = 0f
        override fun getSettings() = Measurement(0.0, 0.0, 0.0, 0)
        override fun setApiType(apiType: CameraApi) {}
        override fun setPreviewSizes(previewSizes: List<Size>) { sizes = previewSizes }
        override suspend fun execute(p0: Measurement): Any = Unit
    }

    /**
     * Builds a Session over one hub's flows. The camera facing is the only thing that differs
     * between the two sessions the test opens.
     */
    private fun open(hub: CaptureSessionFlows, facing: CameraType) = Session(
        RuntimeEnvironment.getApplication(), hub.cameraCapabilities, hub.previewSize, hub.stateEvents, hub.cameraEvents,
        hub.frameSources, hub.frameSource, cameraSession, hub.cameraApi, hub.surface, hub.eventsFlow,
        ApiClient().apply { cameraType = facing }, SessionConfig(), Job()
    )

    @Test
    fun theChosenLensPreviewsOnTheTextureItsFramesReachTheCaptureAndItsPictureTheExif() = runBlocking {
        // Camera ids 0 and 1 face back and front, so both facings are available to choose from.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val image = folder.newFile("face.png")
        // A 640x480 bitmap saved as PNG. Its size is what the preview sizes, the frames and the
        // preview size are checked against.
        image.outputStream().use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty("jallelor.camera.image", image.path)

        // Any facing but FRONT takes an external lens, then the back one
        val backHub = CaptureSessionFlows()
        // Opening and stopping straight away is enough for the hub's camera capabilities to hold
        // the chosen lens.
        open(backHub, CameraType.EXTERNAL).stop()
        assertEquals(LensFacing.BACK, backHub.cameraCapabilities.value!!.lensFacing)

        val hub = CaptureSessionFlows()
        val session = open(hub, CameraType.FRONT)
        assertEquals(LensFacing.FRONT, hub.cameraCapabilities.value!!.lensFacing)
        assertEquals(CameraApi.CAMERA1, hub.cameraApi.value)
        // The 640x480 size of the image is the only preview size offered.
        assertEquals(listOf(Size(640, 480)), cameraSession.sizes)

        // Listening for the first frame source starts before the surface is sent.
        val frame = async { hub.frameSources.first() }
        withTimeout(5000) {
            // The texture is sent only after the session has started collecting the surface flow.
            hub.surface.subscriptionCount.first { it > 0 }
            hub.surface.emit(SurfaceTexture(0))
            // The latest frame is 640 wide, the width of the image file.
            assertEquals(640, frame.await().latestFrame.width)
        }
        // filterNotNull skips any null value and waits until the session publishes the preview
        // size.
        assertEquals(Size(640, 480), withTimeout(5000) { hub.previewSize.filterNotNull().first() })

        // The session's start takes a picture, whose EXIF data go to the frame processor
        val exif = async { hub.eventsFlow.first { it is Event.SetExifData } }
        withTimeout(5000) {
            // State.Initial is sent only after something collects eventsFlow.
            hub.eventsFlow.subscriptionCount.first { it > 0 }
            hub.stateEvents.emit(State.Initial)
            // The test passes once a SetExifData event arrives within the five-second limit.
            exif.await()
        }
        session.stop()
    }
}
