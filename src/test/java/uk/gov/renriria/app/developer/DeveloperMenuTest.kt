/*
 * Opens OnboardingActivity and waits until the splash screen's app info call has been answered,
 * which it detects by counting a log line. It then navigates straight to the developer menu and
 * taps rows by their visible titles. The tests cover starting sessions against BackendServer and
 * following the link that results into IdCheckAppActivity. They also cover back navigation through
 * the menu, the translations search, and the feature flag toggles, which are read from the
 * activity's generated component.
 */
package uk.gov.renriria.app.developer

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.di.factories.ActivityScope
import app.repository2.JourneyStateRepository
import backend.BackendServer
import corefeatures.CoreFeature
import features.InMemoryFeatureFlags
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import uk.gov.renriria.app.IdCheckAppActivity
import uk.gov.renriria.app.R
import uk.gov.renriria.app.screenAfterSync
import uk.gov.renriria.app.waitFor
import uk.gov.renriria.app.developer.translations.TranslationsFragment
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.app.onboarding.splash.SplashFragment
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType

/**
 * The developer menu and its screens, from the menu's place in the onboarding graph (nothing in the
 * program opens it: the test goes to it there) through the items that DeveloperMenuAction builds.
 */
@RunWith(RobolectricTestRunner::class)
class DeveloperMenuTest {
    private val server = BackendServer(port = 18080).start()

    @After
    fun stop() = server.stop()

    private fun openMenu(): OnboardingActivity {
        // The count is taken before the activity starts, so the wait below looks for a new answer
        // rather than one from earlier.
        val answered = appInfoAnswers()
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        // The splash screen's app info call is answered before the test goes on, so that its answer
        // comes to no later test.
        waitFor { appInfoAnswers() > answered }
        host(activity).navController.navigate(R.id.developerMenuFragment)
        idle()
        return activity
    }

    private fun host(activity: OnboardingActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Counts the log lines with exactly this message. A rise in the count means one more app info
     * call was answered.
     */
    private fun appInfoAnswers() = ShadowLog.getLogs().count { it.msg == "App Info API call success" }

    /** Taps the shown menu's row with this title. */
    private fun tap(activity: OnboardingActivity, title: String) {
        val list = activity.findViewById<RecyclerView>(R.id.menu_list)!!
        val exactly = View.MeasureSpec.EXACTLY
        // The list is measured and laid out at 1080 by 1920 so that its rows exist as children.
        // Only rows laid out on that screen can be tapped, and single() fails if the title is
        // missing or appears twice.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly))
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.menu_title)!!.text == title }
            .performClick()
        idle()
    }

    @Test
    fun sessionStartsAMobileAndADesktopJourneyAndOpensTheAppByItsLink() {
        // Each journey is paired with the menu's document title and with the document type the
        // backend must record.
        for ((journey, document, type) in listOf(
            Triple(JourneyType.MOBILE_APP_MOBILE, "Passport", "NFC_PASSPORT"),
            Triple(JourneyType.DESKTOP_APP_DESKTOP, "Driving Licence", "UK_DRIVING_LICENCE"),
        )) {
            val activity = openMenu()
            tap(activity, "Session")
            tap(activity, "Start a new $journey session")
            tap(activity, document)

            // The link appears only after the backend call, so the queue is polled with plain 20
            // ms sleeps for at most ten seconds. If no link appears, nextStartedActivity is null
            // and the next line fails.
            val started = shadowOf(RuntimeEnvironment.getApplication())
            val deadline = System.currentTimeMillis() + 10_000
            while (started.peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
            val link = started.nextStartedActivity
            assertEquals(IdCheckAppActivity::class.java.name, link.component!!.className)
            val sessionId = link.data!!.getQueryParameter("sessionId")!!
            // The backend must have recorded the session with only the chosen document.
            assertEquals(listOf(type), server.sessions.getValue(sessionId).documents)

            // The link opens the app at the session screen with that session and journey.
            val app = Robolectric.buildActivity(IdCheckAppActivity::class.java, link).setup().get()
            idle()
            val host = app.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            assertEquals(R.id.sync_session_fragment, host.navController.currentDestination?.id)
            // The activity's generated component exposes the feature scope. Its session reader is
            // the JourneyStateRepository, which must hold the session id and journey that the link
            // carried.
            val state = (app.generatedComponent() as ActivityScope).featureScope.syvaLiaSessionReaderProvider.get() as JourneyStateRepository
            assertEquals(sessionId, state.sessionId)
            assertEquals(journey, state.journeyType)
            // The session screen's sync comes to its outcome before the test goes on.
            app.screenAfterSync()
        }
    }

    @Test
    fun backFromTheDocumentsListsTheJourneysAndBackFromTheMenuLeadsOnToTheSplash() {
        val activity = openMenu()
        tap(activity, "Session")
        tap(activity, "Start a new MAM session")
        // Back from the documents list returns to the journeys list, so the DAD row can be tapped
        // next.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        tap(activity, "Start a new DAD session")
        activity.onBackPressedDispatcher.onBackPressed()
        // Two backs are needed: one from the documents to the journeys, and one from the journeys
        // to the menu.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.developerMenuFragment, host(activity).navController.currentDestination?.id)

        val answered = appInfoAnswers()
        // Back from the menu goes to the splash, which calls the app info API again. The count
        // taken just before lets the wait see that new answer.
        activity.onBackPressedDispatcher.onBackPressed()
        // The splash screen checks the app's version again.
        waitFor { appInfoAnswers() > answered }
        assertTrue(host(activity).childFragmentManager.primaryNavigationFragment is SplashFragment)
    }

    @Test
    fun translationsListEveryStringAndTheSearchNarrowsIt() {
        val activity = openMenu()
        tap(activity, "Translations")
        val screen = host(activity).childFragmentManager.fragments.filterIsInstance<TranslationsFragment>().single()
        // The adapter must hold one item for each field of R.string before any search.
        assertEquals(R.string::class.java.fields.size, screen.adapter.itemCount)

        // With submit set to false, only the text change is reported, and that change starts the
        // adapter's filter.
        screen.binding!!.searchInput.setQuery("Continue on your phone", false)
        // The adapter's filter works on its own thread and posts its results back.
        waitFor { screen.adapter.itemCount == 1 }
        assertEquals("restart_mobile_journey_heading", screen.adapter.visibleItems.single().key)
    }

    @Test
    fun featureFlagsSwitchAFlagInTheProgramsFlags() {
        val activity = openMenu()
        // This is the same InMemoryFeatureFlags instance the program reads, taken from the app
        // scope, so toggles made in the menu show up here directly.
        val flags = (activity.generatedComponent() as ActivityScope).appScope.featureFlagsProvider.get() as InMemoryFeatureFlags
        tap(activity, "Feature flags")
        // BRC starts on, and tapping its row switches it off. After its own tap,
        // READID_NFC_HELP_CAROUSEL is on.
        assertTrue(flags.hasAllFlags(CoreFeature.BRC))

        tap(activity, "BRC")
        assertFalse(flags.hasAllFlags(CoreFeature.BRC))
        tap(activity, "READID_NFC_HELP_CAROUSEL")
        assertTrue(flags.hasAllFlags(CoreFeature.READID_NFC_HELP_CAROUSEL))
    }
}
