package uk.gov.renriria.sdk.driving

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.driving.flow.DrivingErrorFragmentArgs
import app.driving.flow.ScanViewModel
import com.google.android.material.button.MaterialButton
import com.pelmelin.mrz.results.Feature
import com.pelmelin.mrz.results.QualityCriterion.Result
import licence.LicenceScanState
import licence.ScanAccepted
import licence.ScanRejected
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import scan.ScanImpl
import uk.gov.renriria.readid.common.api.model.scan.ScanType
import uk.gov.renriria.repositories.api.scan.ScanCapture
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.IdCheckSdkActivity
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.componentViewModel
import uk.gov.renriria.sdk.driving.back.scanner.LicenceBackScannerFragment
import uk.gov.renriria.sdk.driving.front.confirmation.LicenceFrontConfirmationFragment
import uk.gov.renriria.sdk.driving.front.instructions.LicenceFrontInstructionsFragment
import uk.gov.renriria.sdk.driving.front.scanner.LicenceFrontScannerFragment
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption

/** The licence journey's screens on the SDK activity: the front instructions, confirmation and photo check. */
@RunWith(RobolectricTestRunner::class)
class LicenceJourneyTest {
    private val activity: IdCheckSdkActivity = startSdk(DocumentType.DRIVING_LICENCE)
    // Started for a licence, the SDK opens the journey at its front instructions.
    private val nav: NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).navController
    private val screen: Fragment
        get() = (activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    private fun click(id: Int) {
        activity.findViewById<MaterialButton>(id)!!.performClick()
        idle()
    }

    /** The front of a licence as its scan stores it, with [glare] as the photo's glare check. */
    private fun front(glare: Result) {
        activity.componentViewModel<ScanViewModel>().frontScanUseCase.store.frontScan = ScanCapture.Capture(
            ScanImpl(
                Feature(true, Feature.Result.PASSED, Bitmap.createBitmap(8, 10, Bitmap.Config.ARGB_8888)), Result.PASSED,
                Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888), glare,
                ScanType.DrivingLicence.Front, Result.PASSED,
            ),
        )
    }

    /** The front scanner's answer: on from the instructions to the scanner, which hands on [state]. */
    private fun scanned(state: LicenceScanState) {
        nav.navigate(ActionOnlyNavDirections(R.id.fromLicenceFrontInstructionsToLicenceFrontScanner))
        idle()
        (screen as LicenceFrontScannerFragment).handleNavigation(state)
        idle()
    }

    @Test
    fun theFrontInstructionsAskForTheCameraAndGoOnToTheScan() {
        val instructions = (screen as LicenceFrontInstructionsFragment).binding!!
        assertEquals(activity.getString(R.string.licence_front_instruction_header), instructions.footerView.text.toString())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

        instructions.firstButton.performClick()
        idle()

        assertEquals(R.id.licenceFrontScannerFragment, nav.currentDestination?.id)
    }

    @Test
    fun refusingTheCameraInItsRequestLeadsToTheErrorScreen() {
        screen.parentFragmentManager.setFragmentResult(
            "DrivingPermissionRequestDialogFragment.permissionResult",
            bundleOf("DrivingPermissionRequestDialogFragment.permissionResult" to NavigationOption.DenyPermission),
        )
        idle()

        assertEquals(R.id.drivingErrorFragment, nav.currentDestination?.id)
        assertEquals("DL_ANR_CMRACCESS_ALLOW", DrivingErrorFragmentArgs.fromBundle(nav.currentBackStackEntry!!.arguments!!).screenName)
    }

    @Test
    fun aPoorFrontScanShowsWhatFailedAndItsRetakeReturnsToTheScanner() {
        front(glare = Result.FAILED)
        scanned(ScanRejected.POOR_QUALITY)

        assertEquals(R.id.photoErrorFragment, nav.currentDestination?.id)
        assertEquals("There was 1 problem with your photo", text(R.id.confirmation_aborted_title))
        assertEquals("\u2022 " + activity.getString(R.string.photo_error_glare_or_fingers), text(R.id.confirmation_aborted_body))

        click(R.id.results_done_button)
        assertEquals(R.id.licenceFrontScannerFragment, nav.currentDestination?.id)
    }

    @Test
    fun aPoorPhotoOffersAnotherWayToProveTheIdentity() {
        front(glare = Result.FAILED)
        scanned(ScanRejected.POOR_QUALITY)

        click(R.id.network_error_secondary_button)
        assertEquals(R.id.confirmIdentityAnotherWayFragment, nav.currentDestination?.id)
    }

    @Test
    fun aPoorBackScanIsTakenAgainFromTheBackInstructions() {
        // A face on the back means the licence was turned the wrong way.
        activity.componentViewModel<ScanViewModel>().backScanUseCase.store.backScan = ScanCapture.Capture(
            ScanImpl(
                Feature(false, Feature.Result.PASSED, null), Result.PASSED,
                Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888), Result.PASSED,
                ScanType.DrivingLicence.Back, Result.PASSED,
            ),
        )
        nav.navigate(R.id.licenceBackScannerFragment)
        idle()
        (screen as LicenceBackScannerFragment).handleNavigation(ScanRejected.POOR_QUALITY)
        idle()
        assertEquals("\u2022 " + activity.getString(R.string.photo_error_back_upside_down), text(R.id.confirmation_aborted_body))

        click(R.id.results_done_button)
        assertEquals(R.id.licenceBackInstructionsFragment, nav.currentDestination?.id)
    }

    @Test
    fun aConfirmedFrontIsCheckedAndGoesOnToTheBack() {
        front(glare = Result.PASSED)
        scanned(ScanAccepted(false))
        assertEquals(R.id.licenceFrontConfirmationFragment, nav.currentDestination?.id)
        val confirmation = (screen as LicenceFrontConfirmationFragment).binding!!
        assertEquals(activity.getString(R.string.licence_front_confirmation_screen_title), confirmation.textTitle.text.toString())
        assertEquals(40, (confirmation.topImage.drawable as BitmapDrawable).bitmap.width)

        confirmation.buttonAction.performClick()
        idle()
        assertEquals(R.id.photoErrorFragment, nav.currentDestination?.id)
        assertEquals(activity.getString(R.string.documentScanResultTitle), text(R.id.confirmation_aborted_title))

        click(R.id.results_done_button)
        assertEquals(R.id.licenceBackInstructionsFragment, nav.currentDestination?.id)
    }

    @Test
    fun aFrontWhoseFaceCouldNotBeCheckedIsTakenAgain() {
        front(glare = Result.PASSED)
        scanned(ScanAccepted(true))
        val confirmation = (screen as LicenceFrontConfirmationFragment).binding!!
        assertEquals(activity.getString(R.string.autocapture_failed_message), confirmation.buttonAction.text.toString())

        confirmation.buttonAction.performClick()
        idle()
        assertEquals(R.id.licenceFrontInstructionsFragment, nav.currentDestination?.id)
    }
}
