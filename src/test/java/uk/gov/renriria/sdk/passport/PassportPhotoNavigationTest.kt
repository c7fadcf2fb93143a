/*
 * Checks the passport photo journey's navigation graph on a bare controller, with no activity and
 * no fragments. Each test starts on the photo instructions, follows the directions or action ids
 * the screens use, and then reads the destination and the back stack arguments that the next
 * screen would get.
 */
package uk.gov.renriria.sdk.passport

import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import org.robolectric.RuntimeEnvironment
import app.passport.instructions.PhotoInstructionsToPermissionErrorDirections
import app.passport.instructions.PhotoInstructionsToPermissionRequestDirections
import androidx.navigation.ActionOnlyNavDirections
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import passport.error.fragments.FromPermissionErrorToSelfAction
import passport.error.fragments.PassportPermissionErrorFragmentArgs
import uk.gov.renriria.sdk.R

/**
 * Registered as "fragment" so the graph's fragment destinations resolve to it; with Navigator's
 * inherited navigate the controller keeps back stack entries without creating any fragment.
 */
@Navigator.Name("fragment")
private class Screens : Navigator<NavDestination>() {
    override fun createDestination() = NavDestination(this)
}

/**
 * The passport photo part of the journey on its graph: the camera permission's request and error
 * routes that the instructions screen takes, with the directions and arguments that the screens
 * build and read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PassportPhotoNavigationTest {
    /**
     * The navigator is added before setGraph because inflating the graph looks up each
     * destination's navigator by name and fails on one that is not registered. JUnit makes a new
     * instance for every test, so each test starts from the graph's start destination.
     */
    private val nav: NavController = NavHostController(RuntimeEnvironment.getApplication()).apply {
        navigatorProvider.addNavigator(Screens())
        setGraph(R.xml.passport_navigation)
    }

    @Test
    fun theJourneyStartsOnThePhotoInstructions() {
        assertEquals(R.id.passportPhotoInstructionsFragment, nav.currentDestination?.id)
    }

    @Test
    fun aRefusedCameraLeadsToThePermissionErrorAndItsSettingsWording() {
        nav.navigate(PhotoInstructionsToPermissionErrorDirections("Camera", "Allow the camera", "Allow", "PP_ANR_CAMERAREQUIRED_ALLOW", "denied"))

        assertEquals(R.id.passportPermissionErrorFragment, nav.currentDestination?.id)
        val args = PassportPermissionErrorFragmentArgs.fromBundle(nav.currentBackStackEntry!!.arguments!!)
        assertEquals("PP_ANR_CAMERAREQUIRED_ALLOW", args.screenName)
        // The section and endpoint are not among the direction's arguments, so these values are
        // the argument defaults that the error destination declares in the graph.
        assertEquals("passport_mrz_instructions", args.section)
        assertEquals("Android", args.endpoint)

        // Refused again: the screen replaces itself with the settings wording.
        nav.navigate(FromPermissionErrorToSelfAction("Camera", "Open the settings", "Settings", "denied again"))

        assertEquals(R.id.passportPermissionErrorFragment, nav.currentDestination?.id)
        // The self action pops the old error entry before it pushes the new one, so the
        // instructions stay directly beneath it rather than a second error screen.
        assertEquals(R.id.passportPhotoInstructionsFragment, nav.previousBackStackEntry?.destination?.id)
        val again = PassportPermissionErrorFragmentArgs.fromBundle(nav.currentBackStackEntry!!.arguments!!)
        // The action was given no screen name, so the new one comes from the action's own default
        // argument.
        assertEquals("PP_ANR_CAMERAREQUIRED_SETTINGS", again.screenName)
        assertEquals("denied again", again.reason)
    }

    @Test
    fun afterThePermissionRequestTheInstructionsGoOnToTheCapture() {
        nav.navigate(PhotoInstructionsToPermissionRequestDirections("Camera", "We need the camera"))
        assertEquals(R.id.passportPermissionRequestFragment, nav.currentDestination?.id)
        assertEquals("We need the camera", nav.currentBackStackEntry?.arguments?.getString("content"))

        // The request screen pops back to its graph and hands its answer back.
        nav.popBackStack(R.id.nav_graph_passport_permission_request, false)
        // The action is named for the capture screen, but its destination is the photo scanner, as
        // the assertion below shows.
        nav.navigate(ActionOnlyNavDirections(R.id.action_passportPhotoInstructionsFragment_to_passportPhotoCaptureFragment))

        assertEquals(R.id.passportPhotoScannerFragment, nav.currentDestination?.id)
    }
}
