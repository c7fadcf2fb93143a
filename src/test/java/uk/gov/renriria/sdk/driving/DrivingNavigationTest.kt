package uk.gov.renriria.sdk.driving

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import app.driving.flow.DrivingErrorFragmentArgs
import app.driving.flow.DrivingErrorToSelfDirections
import app.driving.flow.FromDrivingErrorToLicenceFrontScanner
import app.driving.flow.PhotoErrorFragmentArgs
import app.licence.front.FromLicenceFrontConfirmationToPhotoError
import app.licence.front.LicenceFrontConfirmationArgs
import app.navigation2.PhotoErrorNavArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import quanomex.FromInstructionsToErrorNavigation
import quanomex.FromInstructionsToPermissionRequest
import scanner.FrontScannerDirections
import scanner.ScannerResultDirections
import uk.gov.renriria.repositories.api.scan.NavigatedFrom
import uk.gov.renriria.sdk.R

@Navigator.Name("fragment")
private class Screens : Navigator<NavDestination>() {
    override fun createDestination() = NavDestination(this)
}

@Navigator.Name("dialog")
private class Dialogs : Navigator<NavDestination>() {
    override fun createDestination() = NavDestination(this)
}

/**
 * The driving licence journey on the SDK's graph: front instructions, scan and confirmation, the
 * photo check, the back instructions, scan and confirmation, with the directions that the screens
 * build, and its error branches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DrivingNavigationTest {
    private val nav: NavController = NavHostController(RuntimeEnvironment.getApplication()).apply {
        navigatorProvider.addNavigator(Screens())
        navigatorProvider.addNavigator(Dialogs())
        setGraph(R.xml.sdk_navigation)
        navigate(ActionOnlyNavDirections(R.id.syncSdkSessionToDrivingLicenceJourney))
    }

    private val current get() = nav.currentDestination?.id
    private val args get() = nav.currentBackStackEntry!!.arguments!!

    @Test
    fun theJourneyRunsFromTheFrontInstructionsToTheBackConfirmation() {
        assertEquals(R.id.licenceFrontInstructionsFragment, current)

        nav.navigate(ActionOnlyNavDirections(R.id.fromLicenceFrontInstructionsToLicenceFrontScanner))
        nav.navigate(ScannerResultDirections(true))
        assertEquals(R.id.licenceFrontConfirmationFragment, current)
        assertTrue(LicenceFrontConfirmationArgs.fromBundle(args).degraded)

        nav.navigate(FromLicenceFrontConfirmationToPhotoError(NavigatedFrom.CONFIRMATION))
        assertEquals(R.id.photoErrorFragment, current)
        assertEquals(NavigatedFrom.CONFIRMATION, PhotoErrorFragmentArgs.fromBundle(args).navFrom)

        nav.navigate(ActionOnlyNavDirections(R.id.global_returnToBackScan))
        assertEquals(R.id.licenceBackInstructionsFragment, current)
        nav.navigate(ActionOnlyNavDirections(R.id.fromLicenceBackInstructionsToLicenceBackScanner))
        nav.navigate(ActionOnlyNavDirections(2131362159)) // the back scanner's first option
        assertEquals(R.id.licenceBackConfirmationFragment, current)
    }

    @Test
    fun aRefusedCameraLeadsToThePermissionRequestAndTheErrorScreen() {
        nav.navigate(FromInstructionsToPermissionRequest("Camera", "We need the camera"))
        assertEquals(R.id.drivingPermissionRequestDialogFragment, current)
        assertEquals("We need the camera", args.getString("content"))

        nav.popBackStack()
        nav.navigate(FromInstructionsToErrorNavigation("Camera", "Allow the camera", "Allow", "DL_ANR_CMRACCESS_ALLOW"))
        assertEquals(R.id.drivingErrorFragment, current)
        assertEquals("front_driving_licence_instructions", DrivingErrorFragmentArgs.fromBundle(args).section)

        nav.navigate(DrivingErrorToSelfDirections("Camera", "Open the settings", "Settings"))
        assertEquals(R.id.licenceFrontInstructionsFragment, nav.previousBackStackEntry?.destination?.id)
        assertEquals("DL_ANR_CMRACCESS_SETTINGS", DrivingErrorFragmentArgs.fromBundle(args).screenName)

        // Granted from the error screen: on to the front scan.
        nav.navigate(FromDrivingErrorToLicenceFrontScanner())
        assertEquals(R.id.licenceFrontScannerFragment, current)
        assertEquals(2000, args.getInt("delay"))
    }

    @Test
    fun aFailedCaptureLeadsToThePhotoErrorWhichRetriesTheSameSide() {
        nav.navigate(ActionOnlyNavDirections(R.id.fromLicenceFrontInstructionsToLicenceFrontScanner))
        nav.navigate(FrontScannerDirections(NavigatedFrom.FRONT))
        assertEquals(NavigatedFrom.FRONT, PhotoErrorFragmentArgs.fromBundle(args).navFrom)
        nav.navigate(ActionOnlyNavDirections(R.id.global_returnToFrontScan))
        assertEquals(R.id.licenceFrontScannerFragment, current)

        nav.navigate(R.id.licenceBackScannerFragment)
        nav.navigate(ActionOnlyNavDirections(2131362158)) // an invalid document
        assertEquals(R.id.genericErrorFragment, current)
        nav.popBackStack()
        nav.navigate(PhotoErrorNavArgs(NavigatedFrom.BACK))
        assertEquals(R.id.photoErrorFragment, current)
        assertEquals(NavigatedFrom.BACK, PhotoErrorFragmentArgs.fromBundle(args).navFrom)
        nav.navigate(ActionOnlyNavDirections(R.id.global_returnToBackScan))
        assertEquals(R.id.licenceBackInstructionsFragment, current)
    }
}
