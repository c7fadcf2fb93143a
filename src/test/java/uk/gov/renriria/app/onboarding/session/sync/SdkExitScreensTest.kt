package uk.gov.renriria.app.onboarding.session.sync

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.di.factories.ActivityScope
import app.repository2.JourneyStateRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.app.R
import uk.gov.renriria.app.face.limitreached.FaceScanLimitReachedFragment
import uk.gov.renriria.app.offboarding.result.ConfirmationFailedFragment
import uk.gov.renriria.app.offboarding.result.dad.ResultsAreReadyDadFragment
import uk.gov.renriria.app.offboarding.result.mam.ResultsAreReadyMamFragment
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType
import uk.gov.renriria.sdk.IdCheckSdkExitState

/** The session screen turns the SDK's exit state into the app's next screen, by the onboarding graph's actions. */
@RunWith(RobolectricTestRunner::class)
class SdkExitScreensTest {
    private fun screenAfter(exitState: IdCheckSdkExitState, journey: JourneyType): Fragment {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        ((activity.generatedComponent() as ActivityScope).featureScope.syvaLiaSessionReaderProvider.get() as JourneyStateRepository).setJourneyType(journey)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.sync_session_fragment)
        shadowOf(Looper.getMainLooper()).idle()
        host.childFragmentManager.fragments.filterIsInstance<SyncSessionFragment>().single().handleNavigation(exitState)
        shadowOf(Looper.getMainLooper()).idle()
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    @Test
    fun eachExitStateHasItsScreen() {
        assertTrue(screenAfter(IdCheckSdkExitState.HappyPath, JourneyType.MOBILE_APP_MOBILE) is ResultsAreReadyMamFragment)
        assertTrue(screenAfter(IdCheckSdkExitState.HappyPath, JourneyType.DESKTOP_APP_DESKTOP) is ResultsAreReadyDadFragment)
        assertTrue(screenAfter(IdCheckSdkExitState.ConfirmationFailed, JourneyType.MOBILE_APP_MOBILE) is ConfirmationFailedFragment)
        assertTrue(screenAfter(IdCheckSdkExitState.FaceScanLimitReached("s-1", "bio-7"), JourneyType.MOBILE_APP_MOBILE) is FaceScanLimitReachedFragment)
    }

    @Test
    fun theAttemptLimitLeavesByEachJourneysOwnWay() {
        val mobile = screenAfter(IdCheckSdkExitState.FaceScanLimitReached("s-1", "bio-7"), JourneyType.MOBILE_APP_MOBILE) as FaceScanLimitReachedFragment
        (mobile.viewModel.reader as JourneyStateRepository).setSessionId("s-1")
        mobile.binding!!.primaryButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // back to the web journey, with the session
        val web = shadowOf(mobile.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("s-1", web.data!!.getQueryParameter("sessionId"))

        val desktop = screenAfter(IdCheckSdkExitState.FaceScanLimitReached("s-1", "bio-7"), JourneyType.DESKTOP_APP_DESKTOP) as FaceScanLimitReachedFragment
        desktop.binding!!.dadAdditionalInfo.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // onboarding starts again
        assertEquals(OnboardingActivity::class.java.name, shadowOf(desktop.requireActivity()).nextStartedActivity.component!!.className)
    }
}
