/*
 * Drives the permit's NFC instruction pages through their InstructionsViewModel in a started SDK.
 * The test moves a page on, calls the fragment's back handler and checks the page count, then asks
 * for the another-way step and checks that the journey left. showInstructions must run first,
 * since it sets nav and hands over both the fragment and the view model scoped to it.
 */
package uk.gov.renriria.sdk.brp.nfc.instructions

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import app.navigation.InstructionsViewModel
import app.navigation.NfcInstructionStep
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/**
 * The residence permit's NFC instructions in the SDK activity: their pages' buttons (as the page
 * content hands them to the view model) turn back a page or prove identity another way.
 */
@RunWith(RobolectricTestRunner::class)
class BrpNfcInstructionsTest {
    private lateinit var nav: NavController

    /** Opens the instructions on the residence permit's graph (BrpJourneyTest goes through them from the capture). */
    private fun showInstructions(): Pair<BrpNfcInstructionsFragment, InstructionsViewModel> {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        nav = host.navController
        val brp = nav.graph.findNode(R.id.brp_navigation) as NavGraph
        // Set before navigating, so entering the permit graph lands straight on the instructions.
        brp.setStartDestination(R.id.brpNfcInstructionsFragment)
        // The chip read needs the access key of a captured permit: a plain screen stands in for it.
        (brp.findNode(R.id.brpNfcScannerFragment) as FragmentNavigator.Destination).setClassName(Fragment::class.java.name)
        nav.navigate(R.id.brp_navigation)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = host.childFragmentManager.fragments.filterIsInstance<BrpNfcInstructionsFragment>().single()
        // Taken from the fragment's own store, so it is the same instance the screen uses.
        return screen to ViewModelProvider(screen)[InstructionsViewModel::class.java]
    }

    @Test
    fun backTurnsToThePreviousPageAndAnotherWayLeaves() {
        val (screen, pages) = showInstructions()
        // After one step that stays on the instructions, a single back must leave the count at 0.
        pages.navigateToNextPage(NfcInstructionStep.STAY)
        screen.navigateBack()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pages.count)

        // The another-way step makes the screen navigate away once the looper runs its observer.
        pages.navigateToNextPage(NfcInstructionStep.CONFIRM_ANOTHER_WAY)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.confirmIdentityAnotherWayFragment, nav.currentDestination?.id)
    }
}
