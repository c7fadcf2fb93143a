package app.jallelor

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.di.factories.AppScope
import app.di.factories.BioScopeHolder
import app.di.factories.SwitchingProvider
import app.facescan2.FaceScanRunner
import app.faceverify.FaceScanValidator
import app.init.ApplicationModule
import app.repository.StepRepository
import app.repository2.JourneyStateRepository
import app.session2.TokenRepository
import biometric.FinishLorlaTecUseCase
import com.jallelor.sdk.core.flowscreen.CameraActivity
import facescan.ExitState
import facescan.FaceScannerViewModel
import facescan.FaceScannerViewModelUseCases
import facescan.RecoverableError
import jallelor.FinishJalleLorActivityUseCase
import jallelor.JalleLorToken
import jallelor.RegisterListenerUseCase
import jallelor.UnregisterListenerUseCase
import liveness.server.LivenessServer
import logging.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import scanconfig.DefaultScanConfig
import sessionusecases.ResetJallelorTokenUseCase
import usecases.GetDocumentTypeUseCase
import usecases.ProgressCallback
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The face scan with a token, run as the program runs it from its screen's view model, opens the
 * liveness SDK's camera screen, and the session's end reaches the view model and closes the camera screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FaceScanStartTest {
    @get:Rule val folder = TemporaryFolder()
    // The port that the rp_cloud setting names
    private val server = LivenessServer(8089).start()
    private val errors = mutableListOf<Throwable?>()
    private val logger = object : Logger {
        override fun debug(loggingTag: String, message: String) = Unit
        override fun info(loggingTag: String, message: String) = Unit
        override fun warn(loggingTag: String, message: String) = Unit
        override fun error(loggingTag: String, message: String, throwable: Throwable?) { errors += throwable }
    }
    private val tokens = TokenRepository(logger).apply { setJalleLorToken(JalleLorToken("token-1")) }
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var viewModel: FaceScannerViewModel

    @After
    fun stop() = server.stop()

    /** Runs the scan with a token from the face scanner screen's view model; gives the camera screen it opens. */
    private fun scanUntilTheCameraScreen(): ActivityController<CameraActivity> {
        startTheScan()
        var started = shadowOf(app).nextStartedActivity
        for (i in 0 until 50) { if (started != null) break; idle(); started = shadowOf(app).nextStartedActivity }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(started!!.component!!.className) as Class<CameraActivity>, started).setup()
    }

    /** Starts the scan from the face scanner screen's view model, as the program does. */
    private fun startTheScan() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val image = folder.newFile("face.png")
        image.outputStream().use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty("jallelor.camera.image", image.path)
        val controller = JalleLorController(logger, TokenRepository(logger), tokens, DefaultScanConfig)
        // The view model's use cases as the program builds them (ProviderFactory 30-37)
        val journey = JourneyStateRepository(logger)
        val bio = BioScopeHolder(SwitchingProvider(AppScope(ApplicationModule(app, '\u0000'), modules.ConfigModule(6)), 0))
        viewModel = FaceScannerViewModel(
            FaceScannerViewModelUseCases(
                FinishJalleLorActivityUseCase(controller), GetDocumentTypeUseCase(journey), FaceScanRunner(controller, logger),
                RegisterListenerUseCase(controller, logger), ResetJallelorTokenUseCase(tokens), ProgressCallback(StepRepository(logger)),
                UnregisterListenerUseCase(controller, logger), FaceScanValidator(controller), FinishLorlaTecUseCase(bio, logger),
            ),
            logger, tokens, journey,
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = Fragment()
        activity.supportFragmentManager.beginTransaction().add(screen, "scanner").commitNow()

        viewModel.performGarsavexSessionLogic(screen, {}, {}, "handover", "readid")
    }

    private fun awaitTheScansEnd(screen: CameraActivity) {
        for (i in 0 until 50) { if (viewModel.navigationState.value != null && screen.isFinishing) break; idle() }
    }

    @Test
    fun aScanWhoseServerConnectionBreaksEndsInTheScreensViewModel() {
        val screen = scanUntilTheCameraScreen().get()

        // The session ends in an error: the scan ends, its token is spent and the camera screen closes
        server.stop()
        awaitTheScansEnd(screen)
        assertTrue(viewModel.navigationState.value is RecoverableError)
        assertNull(tokens.jalleLorToken)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aScanWithoutATokenEndsInTheScreensViewModel() {
        tokens.setJalleLorToken(null)
        startTheScan()
        for (i in 0 until 50) { if (viewModel.navigationState.value != null) break; idle() }
        assertEquals(ExitState.Cancel, viewModel.navigationState.value)
    }

    @Test
    fun theUsersBackPressOnTheCameraScreenCancelsTheScan() {
        val started = scanUntilTheCameraScreen()
        val screen = started.get()
        // The preview's surface, which the camera films on (the view hands it on once laid out)
        val released = CountDownLatch(1)
        screen.sdkConfig.onSurfaceTextureAvailable(object : SurfaceTexture(0) { override fun release() = released.countDown() }, 640, 480)

        screen.onBackPressedDispatcher.onBackPressed()
        awaitTheScansEnd(screen)
        assertEquals(ExitState.Cancel, viewModel.navigationState.value)
        assertEquals("jalleLor session cancelled", errors.last()?.message)
        // The closed screen goes: the camera stops filming and lets go of the surface
        assertTrue(screen.isFinishing)
        started.pause().stop().destroy()
        assertTrue(released.await(5, TimeUnit.SECONDS))
    }

    private fun idle() {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
