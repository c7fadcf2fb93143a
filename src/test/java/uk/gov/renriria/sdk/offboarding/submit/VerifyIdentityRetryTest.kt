package uk.gov.renriria.sdk.offboarding.submit

import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.waitUntil

/** The verify-identity screen, when the document check asks for another try, starts the document's journey again. */
@RunWith(RobolectricTestRunner::class)
class VerifyIdentityRetryTest {
    @Test
    fun aLicenceCheckThatNeedsARetryStartsTheLicenceJourneyAgain() {
        val activity = startSdk(DocumentType.DRIVING_LICENCE)
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).navController
        // Without a ReadID session the licence's check answers "retry", with attempts left.
        nav.navigate(R.id.verify_identity_nav_graph)

        waitUntil { nav.currentDestination?.id == R.id.licenceFrontInstructionsFragment }
        // The verify-identity screen and the routing screen have left the back stack.
        assertEquals(
            listOf(R.id.sdk_navigation, R.id.driving_licence_front_instructions_screen, R.id.licenceFrontInstructionsFragment),
            nav.currentBackStack.value.map { it.destination.id },
        )
    }
}
