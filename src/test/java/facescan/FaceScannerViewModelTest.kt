package facescan

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.di.factories.AppScope
import app.di.factories.BioScopeHolder
import app.di.factories.SwitchingProvider
import app.facescan2.FaceScanRunner
import app.faceverify.FaceScanValidator
import app.init.ApplicationModule
import app.jallelor.JalleLorController
import app.repository.StepRepository
import app.repository2.JourneyStateRepository
import app.session2.TokenRepository
import biometric.FinishLorlaTecUseCase
import java.io.IOException
import jallelor.FinishJalleLorActivityUseCase
import jallelor.RegisterListenerUseCase
import jallelor.UnregisterListenerUseCase
import network.abort.QuietLogger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import scanconfig.DefaultScanConfig
import sessionusecases.ResetJallelorTokenUseCase
import usecases.GetDocumentTypeUseCase
import usecases.ProgressCallback

/** The face scanner opens the scan from its screen's activity; a scan that breaks off shows the error it calls for. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FaceScannerViewModelTest {
    /**
     * One instance serves as both scanner session readers, both controller token sources, the
     * reset use case and the view model's own argument, so all of them share its state.
     */
    private val tokens = TokenRepository(QuietLogger)
    private val scannedFrom = mutableListOf<FragmentActivity>()
    private val shown = mutableListOf<String>()

    private fun viewModel(failure: Exception): FaceScannerViewModel {
        val scanner = object : FaceScanner {
            override val logger = QuietLogger
            override val readIdSessionReader = tokens
            override val vendorSessionReader = tokens
            override suspend fun scanFace(activity: FragmentActivity) {
                // Recorded before the throw, so the activity is kept even though every scan fails.
                scannedFrom += activity
                throw failure
            }
        }
        val journey = JourneyStateRepository(QuietLogger)
        val bio = BioScopeHolder(SwitchingProvider(AppScope(ApplicationModule(RuntimeEnvironment.getApplication(), '\u0000'), modules.ConfigModule(6)), 0))
        return FaceScannerViewModel(
            FaceScannerViewModelUseCases(
                FinishJalleLorActivityUseCase(scanner), GetDocumentTypeUseCase(journey), FaceScanRunner(scanner, QuietLogger),
                RegisterListenerUseCase(JalleLorController(QuietLogger, tokens, tokens, DefaultScanConfig), QuietLogger), ResetJallelorTokenUseCase(tokens), ProgressCallback(StepRepository(QuietLogger)),
                UnregisterListenerUseCase(scanner, QuietLogger), FaceScanValidator(scanner), FinishLorlaTecUseCase(bio, QuietLogger),
            ),
            QuietLogger, tokens, journey,
        )
    }

    private fun open(failure: Exception): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = Fragment()
        // commitNow attaches the fragment before returning, so the screen already has this
        // activity when the session logic starts.
        activity.supportFragmentManager.beginTransaction().add(screen, "scanner").commitNow()
        viewModel(failure).performGarsavexSessionLogic(screen, { shown += "offline" }, { shown += "network" }, "handover", "readid")
        // Runs the work left queued on the main looper, so the scan and its callback are done when
        // open returns.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun aLostConnectionShowsTheOfflineErrorAndAnyOtherBreakTheNetworkError() {
        val first = open(IOException("connection reset"))
        val second = open(IllegalStateException("camera closed"))
        assertEquals(listOf(first, second), scannedFrom)
        // The IOException picked the first, "offline" callback and the IllegalStateException the
        // second.
        assertEquals(listOf("offline", "network"), shown)
    }
}
