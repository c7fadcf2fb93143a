package uk.gov.renriria.sdk.driving

import android.Manifest
import android.graphics.Bitmap
import android.os.Looper
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.driving.flow.DrivingErrorFragmentArgs
import app.driving.flow.ScanViewModel
import app.licence.front.FromLicenceFrontConfirmationToPhotoError
import com.google.android.material.button.MaterialButton
import com.pelmelin.mrz.results.Feature
import com.pelmelin.mrz.results.QualityCriterion.Result
import licence.ScanRejected
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import scan.ScanImpl
import uk.gov.renriria.readid.common.api.model.scan.ScanType
import uk.gov.renriria.repositories.api.scan.NavigatedFrom
import uk.gov.renriria.repositories.api.scan.ScanCapture
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.IdCheckSdkActivity
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.componentViewModel
import uk.gov.renriria.sdk.driving.front.instructions.LicenceFrontInstructionsFragment
import uk.gov.renriria.sdk.driving.front.scanner.LicenceFrontScannerFragment
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption

/** The licence journey's screens on the SDK activity: the front instructions and the photo check. */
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

    /** The front of a licence whose photo has glare on it. */
    private fun frontWithGlare() {
        activity.componentViewModel<ScanViewModel>().frontScanUseCase.store.frontScan = ScanCapture.Capture(
            ScanImpl(
                Feature(true, Feature.Result.PASSED, null), Result.PASSED,
                Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888), Result.FAILED,
                ScanType.DrivingLicence.Front, Result.PASSED,
            ),
        )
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
        frontWithGlare()
        nav.navigate(ActionOnlyNavDirections(R.id.fromLicenceFrontInstructionsToLicenceFrontScanner))
        idle()
        (screen as LicenceFrontScannerFragment).handleNavigation(ScanRejected.POOR_QUALITY)
        idle()

        assertEquals(R.id.photoErrorFragment, nav.currentDestination?.id)
        assertEquals("There was 1 problem with your photo", text(R.id.confirmation_aborted_title))
        assertEquals("\u2022 " + activity.getString(R.string.photo_error_glare_or_fingers), text(R.id.confirmation_aborted_body))

        click(R.id.results_done_button)
        assertEquals(R.id.licenceFrontScannerFragment, nav.currentDestination?.id)
    }

    @Test
    fun theCheckOfAConfirmedFrontGoesOnToTheBack() {
        frontWithGlare()
        nav.navigate(R.id.photoErrorFragment, FromLicenceFrontConfirmationToPhotoError(NavigatedFrom.CONFIRMATION).arguments)
        idle()
        assertEquals(activity.getString(R.string.documentScanResultTitle), text(R.id.confirmation_aborted_title))

        click(R.id.results_done_button)
        assertEquals(R.id.licenceBackInstructionsFragment, nav.currentDestination?.id)
    }
}
