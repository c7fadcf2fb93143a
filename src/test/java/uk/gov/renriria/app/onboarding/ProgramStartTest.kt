/*
 * Starts the launcher activity under Robolectric with the program's real Application class, and a
 * local BackendServer answers the version check. The test waits for the log line written when the
 * app-info call succeeds. It then looks among the nav host's children for the splash fragment and
 * checks the splash's header text and the current destination. Finally it prints every non-blank
 * text on the splash.
 */
package uk.gov.renriria.app.onboarding

import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import uk.gov.garrivel.IdCheckApplication
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.splash.SplashFragment
import uk.gov.renriria.app.waitFor

/**
 * The program starts from its launcher activity on the real Application, against the backend
 * stand-in: the splash screen, which asks for analytics consent, and stays once the stand-in has
 * answered that the app's version is current.
 */
@RunWith(RobolectricTestRunner::class)
class ProgramStartTest {
    private val server = BackendServer(port = 18080).start()

    @After
    fun stop() = server.stop()

    @Test
    fun theLauncherShowsTheSplashScreen() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        // The assertion below repeats the predicate, so the test still fails if the wait ends
        // without the line ever being logged.
        waitFor { ShadowLog.getLogs().any { it.msg == "App Info API call success" } }
        assertTrue(ShadowLog.getLogs().any { it.msg == "App Info API call success" })
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // single() fails if the splash fragment is missing or present more than once.
        val splash = host.childFragmentManager.fragments.filterIsInstance<SplashFragment>().single()

        assertTrue(activity.application is IdCheckApplication)
        assertEquals(
            activity.getString(R.string.we_need_you_to_read, activity.getString(R.string.your_passport), activity.getString(R.string.your_face)),
            splash.requireView().findViewById<TextView>(R.id.txt_header)!!.text.toString(),
        )
        // The consent dialog is the current destination while the splash stays underneath it.
        assertEquals(R.id.analyticsPermissionRequestDialogFragment, host.navController.currentDestination?.id)
        // What the screen holds, for the README's start command.
        println("${activity.javaClass.simpleName} > ${splash.javaClass.simpleName}: " + splash.requireView().texts())
    }

    /**
     * Walks the view tree depth first, in child index order. A TextView gives its text unless
     * blank, a group gives its children's texts, and any other view gives nothing. For example, a
     * group holding a blank TextView and one reading "Continue" gives ["Continue"].
     */
    private fun android.view.View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
