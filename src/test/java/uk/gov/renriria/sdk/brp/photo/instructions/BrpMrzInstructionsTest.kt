/*
 * Starts the SDK for a permit, where it opens on the MRZ instructions, and drives their pages
 * through the NfcViewModel scoped to that fragment. The test sets the counter and calls back, then
 * pushes the another-way step into the view model's state. ReadIDUI data is cleared before every
 * test so nothing left by another test's capture carries over.
 */
package uk.gov.renriria.sdk.brp.photo.instructions

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import brp.MrzInstructionStep
import brp.NfcViewModel
import com.pelmelin.core.ReadIDUI
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/**
 * The residence permit journey's start: the SDK opens on the MRZ instructions, whose pages' buttons
 * (as the page hands them to the view model) turn back a page or prove identity another way (BrpJourneyTest
 * goes on through them to the camera and the capture).
 */
@RunWith(RobolectricTestRunner::class)
class BrpMrzInstructionsTest {
    @Before
    fun reset() = ReadIDUI.clearAllData()

    private lateinit var nav: NavController

    private fun showInstructions(): Pair<BrpMrzInstructionsFragment, NfcViewModel> {
        val activity = startSdk(DocumentType.BRP)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        nav = host.navController
        val screen = host.childFragmentManager.fragments.filterIsInstance<BrpMrzInstructionsFragment>().single()
        return screen to ViewModelProvider(screen)[NfcViewModel::class.java]
    }

    @Test
    fun backTurnsToThePreviousPageAndAnotherWayLeaves() {
        val (screen, pages) = showInstructions()
        // With the counter set directly to page 1, one back must bring it to 0.
        pages.counter = 1
        screen.navigateBack()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pages.counter)

        // setValue has to run on the main thread, which the test thread is here. Idling then lets
        // the navigation it triggers finish.
        pages.state.setValue(MrzInstructionStep.CONFIRM_ANOTHER_WAY)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.confirmIdentityAnotherWayFragment, nav.currentDestination?.id)
    }
}
