/*
 * Exercises the SDK's navigation graph with no activity or fragments. A bare NavHostController
 * gets navigators that only create destinations, loads the graph and enters the permit journey.
 * Each test then navigates by generated directions or raw action ids and checks the current
 * destination, the back stack and the arguments left on its entries. A changed action, argument
 * default or pop rule in the graph therefore fails here.
 */
package uk.gov.renriria.sdk.brp

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import app.base.BrpNoChipToMrzInstructionsAction
import brp.FromInstructionsToCameraErrorDirections
import brpinstructions.NfcExitDirections
import error.dialog.BrpCameraPermissionErrorFragmentArgs
import error.dialog.FromBrpCameraPermissionErrorToSelf
import navigation.BrpPhotoConfirmationToNfcAction
import nfc.scanner.FromBrpNfcScannerToConfirmation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.brp.permission.camera.BrpCameraPermissionErrorDialogContentArgs

/**
 * The name must match the graph's fragment tag so the provider finds this navigator. Its
 * destinations are plain NavDestinations, so navigating opens no screens.
 */
@Navigator.Name("fragment")
private class Screens : Navigator<NavDestination>() {
    override fun createDestination() = NavDestination(this)
}

/**
 * The same for the graph's dialog destinations, such as the offline dialog.
 */
@Navigator.Name("dialog")
private class Dialogs : Navigator<NavDestination>() {
    override fun createDestination() = NavDestination(this)
}

/**
 * The residence permit journey on the SDK's graph: from the routing screen through the capture,
 * its confirmation, the NFC instructions and the chip read, with the directions that the screens
 * build, and its error branches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BrpNavigationTest {
    /**
     * Both navigators are added before setGraph, since inflating the graph looks up a navigator
     * for every destination in it.
     */
    private val nav: NavController = NavHostController(RuntimeEnvironment.getApplication()).apply {
        navigatorProvider.addNavigator(Screens())
        navigatorProvider.addNavigator(Dialogs())
        setGraph(R.xml.sdk_navigation)
        // Every test starts where the session sync hands over to the permit journey.
        navigate(ActionOnlyNavDirections(R.id.syncSdkSessionToBrpJourney))
    }

    private val current get() = nav.currentDestination?.id

    @Test
    fun theJourneyRunsFromTheMrzInstructionsToTheChipConfirmation() {
        assertEquals(R.id.brpMrzInstructionsFragment, current)
        assertEquals(2131361935, current) // the id the photo confirmation pops back to

        nav.navigate(ActionOnlyNavDirections(R.id.fromBrpInstructionsToBrpPhotoScanner))
        nav.navigate(ActionOnlyNavDirections(2131362140)) // the scanner's loading with BRP progress
        assertEquals(R.id.brpPhotoConfirmationFragment, current)

        nav.navigate(BrpPhotoConfirmationToNfcAction())
        assertEquals(R.id.brpNfcInstructionsFragment, current)
        assertFalse(nav.currentBackStackEntry!!.arguments!!.getBoolean("fromBackPress"))

        nav.navigate(NfcExitDirections())
        assertEquals(R.id.brpNfcScannerFragment, current)

        nav.navigate(FromBrpNfcScannerToConfirmation())
        assertEquals(R.id.brpNfcConfirmationFragment, current)
        assertEquals(100, nav.currentBackStackEntry!!.arguments!!.getInt("delay"))
    }

    @Test
    fun aRefusedCameraLeadsToThePermissionErrorAndItsSettingsWording() {
        // The three ints only need to come through the bundle unchanged.
        val content = BrpCameraPermissionErrorDialogContentArgs(1, 2, 3)
        nav.navigate(FromInstructionsToCameraErrorDirections(content))

        assertEquals(R.id.brpCameraPermissionErrorFragment, current)
        val args = BrpCameraPermissionErrorFragmentArgs.fromBundle(nav.currentBackStackEntry!!.arguments!!)
        assertEquals(content, args.contentArgs)
        // The test does not pass the screen name or the section, so the direction or the graph
        // supplies them.
        assertEquals("BRP_ANR_CMRACCESS_SETTINGS", args.screenName)
        assertEquals("brp_instructions", args.section)

        val again = BrpCameraPermissionErrorDialogContentArgs(4, 5, 6)
        // Navigating to itself replaces the error instead of stacking a second one: the entry
        // beneath is still the MRZ instructions.
        nav.navigate(FromBrpCameraPermissionErrorToSelf(again))
        assertEquals(R.id.brpCameraPermissionErrorFragment, current)
        assertEquals(R.id.brpMrzInstructionsFragment, nav.previousBackStackEntry?.destination?.id)
        assertEquals(again, BrpCameraPermissionErrorFragmentArgs.fromBundle(nav.currentBackStackEntry!!.arguments!!).contentArgs)
    }

    @Test
    fun aFailedCaptureLeadsToTheCantUseYourIdErrorAndOfflineToItsDialog() {
        nav.navigate(ActionOnlyNavDirections(R.id.fromBrpInstructionsToBrpPhotoScanner))
        nav.navigate(ActionOnlyNavDirections(2131362139)) // internet connectivity error
        assertEquals(R.id.errorOfflineDialog, current)

        // Pops the dialog, returning to the screen it opened over before the next action is taken.
        nav.popBackStack()
        nav.navigate(ActionOnlyNavDirections(2131362141)) // can't use your ID
        assertEquals(R.id.brpPhotoIDErrorFragment, current)
        // The error pops the scanner off the stack, leaving the MRZ instructions directly beneath
        // it.
        assertEquals(R.id.brpMrzInstructionsFragment, nav.previousBackStackEntry?.destination?.id)
    }

    @Test
    fun withoutAChipThePersonScansAgainOrStartsTheJourneyAgain() {
        // The no-chip error is reached by its id; only where its two actions lead is checked.
        nav.navigate(R.id.brpNoChipErrorFragment)
        nav.navigate(ActionOnlyNavDirections(2131362136)) // continue to scan
        assertEquals(R.id.brpNfcScannerFragment, current)

        // Entered again, this time on top of the scanner left by the first half.
        nav.navigate(R.id.brpNoChipErrorFragment)
        nav.navigate(BrpNoChipToMrzInstructionsAction())
        assertEquals(R.id.brpMrzInstructionsFragment, current)
        assertNull(nav.previousBackStackEntry) // the journey starts afresh
        // The restart passes a delay of 100, as the scanner's action to the chip confirmation
        // does.
        assertEquals(100, nav.currentBackStackEntry!!.arguments!!.getInt("delay"))
    }
}
