package onboarding.splash

import android.os.Looper
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import app.appinfo.AppInfoClient
import backend.BackendServer
import common.NavigationRouter
import handover.WebHandoverSessionReader
import network.abort.QuietLogger
import network.abort.backendClient
import network.abort.transportChecker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uk.gov.renriria.app.R
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import usecases.GetDocumentTypeUseCase
import versioncheck.VersionChecker

/** Stands for the fragment and dialog navigators: records the destinations the graph reaches. */
@Navigator.Name("fragment")
private open class Screens : Navigator<NavDestination>() {
    override fun createDestination() = NavDestination(this)
}

@Navigator.Name("dialog")
private class Dialogs : Screens()

/**
 * The splash's version gate: the view model checks the app's version against the stand-in
 * backend, and the router takes the outcome through the onboarding graph.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SplashVersionGateTest {
    private val server = BackendServer().start()

    @After
    fun stop() = server.stop()

    private fun viewModel(baseUrl: String = server.baseUrl) = SplashViewModel(
        VersionChecker(AppInfoClient(QuietLogger, backendClient(), baseUrl, transportChecker(online = true)), QuietLogger),
        GetDocumentTypeUseCase(object : WebHandoverSessionReader {
            override val sessionId = "none"
            override val documentType = DocumentType.UNDEFINED
            override val backendMode = null
            override fun clear() = Unit
        }),
    )

    private fun graph(): NavController = NavHostController(RuntimeEnvironment.getApplication()).apply {
        navigatorProvider.addNavigator(Screens())
        navigatorProvider.addNavigator(Dialogs())
        setGraph(R.xml.onboarding_navigation)
    }

    /** Runs the version check and routes its outcome from the splash, as the splash screen does. */
    private fun check(viewModel: SplashViewModel, nav: NavController): SplashState {
        var seen: SplashState = Loading
        val router = NavigationRouter(RuntimeEnvironment.getApplication().resources, { nav.navigate(it) }, viewModel)
        viewModel.navigationAction.observeForever { if (it != Loading) seen = it; router.navigate(it) }
        viewModel.loadAppInfo("1.20.0")
        val deadline = System.currentTimeMillis() + 10_000
        while (seen == Loading && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return seen
    }

    @Test
    fun tooOldAVersionLeadsToUpdateRequired() {
        server.minVersion = "1.21.0"
        val nav = graph()

        assertEquals(UpdateRequired, check(viewModel(), nav))
        assertEquals(R.id.updateRequiredFragment, nav.currentDestination?.id)
        // The splash is popped, so back doesn't return to it.
        assertTrue(nav.previousBackStackEntry == null)
    }

    @Test
    fun anUnavailableAppShowsTheOnboardingError() {
        server.available = false
        val nav = graph()

        assertEquals(Maintenance, check(viewModel(), nav))
        assertEquals(R.id.onboardingErrorFragment, nav.currentDestination?.id)
        assertEquals(
            RuntimeEnvironment.getApplication().getString(R.string.onb_error_unavailable_title),
            nav.currentBackStackEntry?.arguments?.getString("title"),
        )
    }

    @Test
    fun aFailedCallShowsItsStatusOnTheOnboardingError() {
        val nav = graph()

        // No app info lives under this path, so the server answers 404.
        assertEquals(ActiveAuthenticationChallenge(404), check(viewModel("${server.baseUrl}/missing"), nav))
        assertEquals(R.id.onboardingErrorFragment, nav.currentDestination?.id)
        assertTrue(nav.currentBackStackEntry?.arguments?.getString("content")!!.contains("404"))
    }
}
