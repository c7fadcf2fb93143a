/*
 * Builds a bare NavController over the SDK's sdk_navigation graph, with navigators that only
 * record the back stack, so directions can be followed without creating any fragment or dialog.
 * Each test then reads the top back stack entry's bundle through that screen's Args class, the
 * same way the screen reads it. JUnit makes a new instance for each test, so each test starts with
 * its own controller at the graph's start destination. A test reassigns the controller when it
 * needs to begin again from that start.
 */
package ui.navigation.directions

import android.content.Intent
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigator
import app.confirmanotherway.ConfirmIdentityAnotherWayFragmentArgs
import app.documenttype.StartAgainDialogFragmentArgs
import app.errors.GenericErrorFragmentArgs
import app.fragments.NfcChipCloneErrorFragmentArgs
import errors.AccessControlErrorFragmentArgs
import errors.ErrorNetworkRecoverableDialogArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

/**
 * Follows the SDK's directions through its navigation graph, and reads each screen's arguments
 * back the way the screen does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SdkNavigationTest {

    /** Stand in for the fragment and dialog navigators: they only keep the back stack. */
    @Navigator.Name("fragment")
    private class FragmentStandIn : Navigator<NavDestination>() {
        /**
         * A plain NavDestination holds the id and the declared arguments that the graph inflater
         * reads, and these tests check nothing more than that.
         */
        override fun createDestination() = NavDestination(this)
    }

    @Navigator.Name("dialog")
    private class DialogStandIn : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(this)
    }

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Both navigators go into the provider before setGraph, because setGraph inflates the graph
     * and opens its start destination at once.
     */
    private fun sdkNavController() = NavController(context).apply {
        navigatorProvider.addNavigator(FragmentStandIn())
        navigatorProvider.addNavigator(DialogStandIn())
        setGraph(R.xml.sdk_navigation)
    }

    /**
     * This is a var so a test can replace it with a fresh controller that sits at the start
     * destination again.
     */
    private var navController = sdkNavController()

    /**
     * These are the arguments of the entry on top of the back stack. The !! operators make a test
     * fail at once if there is no entry or the entry has no bundle.
     */
    private val arguments get() = navController.currentBackStackEntry!!.arguments!!

    @Test
    fun theRoutingScreenStartsEachDocumentsJourney() {
        // The graph starts at the routing screen, so a new controller sits there before any
        // navigation.
        assertEquals(R.id.syncSdkSessionFragment, navController.currentDestination!!.id)
        navController.navigate(ActionOnlyNavDirections(R.id.syncSdkSessionToBrpJourney))
        assertEquals(R.id.brpMrzInstructionsFragment, navController.currentDestination!!.id)
        // The routing screen is gone, so back leaves the SDK instead of routing again.
        assertEquals(false, navController.popBackStack())

        // A fresh controller is needed because the first one was left at the BRP screen, and the
        // passport action must also start from the routing screen.
        navController = sdkNavController()
        navController.navigate(ActionOnlyNavDirections(R.id.syncSdkSessionToPassportJourney))
        assertEquals(R.id.passportPhotoInstructionsFragment, navController.currentDestination!!.id)
    }

    @Test
    fun errorActionsOpenTheirScreensWithTheirArguments() {
        // These directions are built with no parameters, yet the screen reads an endpoint of
        // "NFC_LOCATION" from them. The last test shows that the bare action id alone gives no
        // endpoint.
        navController.navigate(GlobalToAccessControlErrorDirections())
        assertEquals(R.id.accessControlErrorFragment, navController.currentDestination!!.id)
        assertEquals("NFC_LOCATION", AccessControlErrorFragmentArgs.fromBundle(arguments).endpoint)
        // The access-control error's primary button: a BRP retakes its photo, a passport too.
        navController.navigate(ActionOnlyNavDirections(R.id.action_frg1_to_frg2))
        assertEquals(R.id.brpMrzInstructionsFragment, navController.currentDestination!!.id)
        // The error screen is opened again so its other action is also taken from there.
        navController.navigate(GlobalToAccessControlErrorDirections())
        navController.navigate(ActionOnlyNavDirections(R.id.action_cameraScreen_to_bioScreen))
        assertEquals(R.id.passportPhotoInstructionsFragment, navController.currentDestination!!.id)

        // These directions carry an action id, a number and a screen name, and only screenName is
        // read back.
        navController.navigate(SyncSdkSessionToStartAgainDirections(R.id.syncSdkSessionToBrpJourney, 7, "face"))
        assertEquals("face", StartAgainDialogFragmentArgs.fromBundle(arguments).screenName)

        navController.navigate(SyncSdkSessionToNfcChipCloneErrorDirections())
        assertEquals("Chip Clone Detected", NfcChipCloneErrorFragmentArgs.fromBundle(arguments).reason)

        navController.navigate(GlobalToGenericErrorDirections("scanner", "NFC", "timeout"))
        assertEquals("scanner", GenericErrorFragmentArgs.fromBundle(arguments).previousScreen)

        // The network error model and the two confirm-another-way models are passed as whole
        // objects, and each must come back equal through its screen's Args.
        val error = ErrorNetworkDialogArgsModel(DocumentType.BRP, "/v1", "abc", 503)
        navController.navigate(GlobalRecoverableErrorDirections("content", error))
        assertEquals(R.id.errorNetworkRecoverableDialog, navController.currentDestination!!.id)
        assertEquals(error, ErrorNetworkRecoverableDialogArgs.fromBundle(arguments).error)

        val model = ConfirmIdentityAnotherWayNavModel("screen", "url", "section", "content", "title", "app", true)
        val aborted = ConfirmationAbortedNavModel("section", "correct", "provide", Intent())
        navController.navigate(GlobalConfirmAnotherWayDirections(model, aborted))
        assertEquals(model, ConfirmIdentityAnotherWayFragmentArgs.fromBundle(arguments).model)
    }

    /**
     * Opening by the bare action id puts no endpoint in the bundle. The Args class's fromBundle
     * then rejects the missing required argument with the IllegalArgumentException this test
     * expects.
     */
    @Test(expected = IllegalArgumentException::class)
    fun aScreenOpenedWithoutItsArgumentsRefusesThem() {
        navController.navigate(ActionOnlyNavDirections(R.id.globalToAccessControlError))
        assertNull(arguments.getString("endpoint"))
        AccessControlErrorFragmentArgs.fromBundle(arguments)
    }
}
