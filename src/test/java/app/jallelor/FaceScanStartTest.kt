package app.jallelor

import android.graphics.Bitmap
import android.hardware.Camera
import androidx.fragment.app.FragmentActivity
import app.facescan2.FaceScanRunner
import app.session2.TokenRepository
import com.jallelor.sdk.core.flowscreen.CameraActivity
import jallelor.JalleLorToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import liveness.server.LivenessServer
import logging.Logger
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import scanconfig.DefaultScanConfig

/** The face scan with a token, run as the program runs it, opens the liveness SDK's camera screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FaceScanStartTest {
    @get:Rule val folder = TemporaryFolder()
    // The port that the rp_cloud setting names
    private val server = LivenessServer(8089).start()
    private val logger = object : Logger {
        override fun debug(loggingTag: String, message: String) = Unit
        override fun info(loggingTag: String, message: String) = Unit
        override fun warn(loggingTag: String, message: String) = Unit
        override fun error(loggingTag: String, message: String, throwable: Throwable?) = Unit
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aScanWithATokenOpensTheCameraScreen() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val image = folder.newFile("face.png")
        image.outputStream().use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty("jallelor.camera.image", image.path)
        val tokens = TokenRepository(logger).apply { setJalleLorToken(JalleLorToken("token-1")) }
        val controller = JalleLorController(logger, TokenRepository(logger), tokens, DefaultScanConfig)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // The scan runs until the session ends: it is cancelled once the screen is open
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { FaceScanRunner(controller, logger).scan(activity) }

        val app = RuntimeEnvironment.getApplication()
        var started = shadowOf(app).nextStartedActivity
        for (i in 0 until 50) { if (started != null) break; Thread.sleep(100); started = shadowOf(app).nextStartedActivity }
        assertTrue(CameraActivity::class.java.isAssignableFrom(Class.forName(started!!.component!!.className)))
        scope.cancel()
    }
}
