/*
 * Checks that the desktop journey's results screen starts an in-app review. A Robolectric shadow
 * replaces ReviewManagerFactory.create so the program gets FakeReviewManager, and the review
 * package is instrumented so the shadow reaches code inside it. The test sets the journey type
 * through the activity's dependency graph, navigates to the results destination, runs the main
 * looper past the screen's delay, and then compares the log lines the review code wrote.
 */
package uk.gov.renriria.app.offboarding.result.dad

import android.content.Context
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import app.di.factories.ActivityScope
import app.repository2.JourneyStateRepository
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType

/** The store's review service is the review library's fake: the program's review manager is one. */
@Implements(ReviewManagerFactory::class)
class StoreReviewService {
    companion object {
        /**
         * Robolectric calls this instead of the real static factory whenever the program asks for
         * a manager, so each caller gets a new FakeReviewManager bound to the given context.
         */
        @JvmStatic @Implementation
        fun create(context: Context): ReviewManager = FakeReviewManager(context)
    }
}

/** Two seconds after the results screen shows, it asks the store for a review info and launches the review with it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StoreReviewService::class], instrumentedPackages = ["com.google.android.play.core.review"])
class ResultsAreReadyReviewTest {
    @Test
    fun theResultsScreenLaunchesTheReview() {
        // The journey type is set before the navigation below, so the results screen sees the
        // desktop journey when it is created. The cast fails with ClassCastException if the
        // provider gives any other class.
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        ((activity.generatedComponent() as ActivityScope).featureScope.syvaLiaSessionReaderProvider.get() as JourneyStateRepository)
            .setJourneyType(JourneyType.DESKTOP_APP_DESKTOP)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.resultsAreReadyDadFragment)
        // Three seconds of virtual time covers the two-second delay the class comment names, plus
        // the fake manager's callbacks posted after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        // Only the review flow's two tags are kept, so other log lines can't change the list
        // compared below.
        val review = ShadowLog.getLogs().filter { it.tag == "ReviewInfoRequestListener" || it.tag == "InAppReviewFlowLogger" }.map { it.msg }
        // The exact list checks order and count: a repeated request or a missing launch both fail.
        assertEquals(listOf("Succeeded request for review info.", "Completed request for review info.", "Succeeded in-app review flow."), review)
    }
}
