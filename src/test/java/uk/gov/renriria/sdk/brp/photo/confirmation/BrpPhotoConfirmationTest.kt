package uk.gov.renriria.sdk.brp.photo.confirmation

import analytics.taxonomy.SavedDocType
import analytics.taxonomy.TaxonomyLevel3
import analytics8.GarriVelParams
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import app.analytics.ToggleControl
import documentcheck.DocumentCheckState
import documentpreview.DocumentPreviewViewModel
import events.AnalyticsEvent
import locale.EnglishResources
import network.abort.QuietLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import scan.ScanImpl
import scan2.ScanRepository
import sessionusecases.GetScanResultUseCase
import ui.navigation.SnackbarFactory
import uk.gov.renriria.readid.common.api.model.scan.ScanType
import uk.gov.renriria.repositories.api.scan.ScanCapture
import uk.gov.renriria.sdk.R

/** Screens and dialogs are only recorded on the back stack. */
@Navigator.Name("fragment")
private class Screens : Navigator<NavDestination>() {
    override fun createDestination() = NavDestination(this)
}

@Navigator.Name("dialog")
private class Dialogs : Navigator<NavDestination>() {
    override fun createDestination() = NavDestination(this)
}

/**
 * The residence permit's photo confirmation as the BRP graph shows it; its injected fields and view
 * model are handed in by hand until the program's component builds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BrpPhotoConfirmationTest {
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.Theme_IdCheck) }.setup().get()
    private val fm = host.supportFragmentManager
    private val nav = NavHostController(host).apply {
        navigatorProvider.addNavigator(Screens())
        navigatorProvider.addNavigator(Dialogs())
        setGraph(R.xml.sdk_navigation)
    }

    @Test
    fun showsTheCapturedPermitAndContinueGoesOnToTheChipInstructions() {
        val photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
        val scans = ScanRepository(QuietLogger).apply {
            capture = ScanCapture.Capture(ScanImpl(null, null, photo, null, ScanType.BiometricResidencePermit.Photo, null))
        }
        val sent = mutableListOf<AnalyticsEvent>()
        fm.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                val screen = f as BrpPhotoConfirmationFragment
                screen.snackbarFactory = SnackbarFactory()
                screen.analytics = DocumentCheckState(EnglishResources(host), object : ToggleControl {
                    override fun applyItems(z: Boolean, vararg analyticsEventArr: AnalyticsEvent) { sent += analyticsEventArr }
                    override fun setEnabled(z: Boolean) = Unit
                }, GarriVelParams(SavedDocType.BRP, TaxonomyLevel3.BRP))
            }

            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                ViewModelProvider(f, object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        DocumentPreviewViewModel(GetScanResultUseCase(scans)) as T
                })[DocumentPreviewViewModel::class.java]
            }

            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                Navigation.setViewNavController(v, nav)
            }
        }, false)
        // The routing screen's BRP journey, the capture, and the capture's way to its confirmation.
        nav.navigate(ActionOnlyNavDirections(R.id.syncSdkSessionToBrpJourney))
        nav.navigate(ActionOnlyNavDirections(R.id.fromBrpInstructionsToBrpPhotoScanner))
        nav.navigate(ActionOnlyNavDirections(2131362140))
        fm.beginTransaction().add(android.R.id.content, BrpPhotoConfirmationFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // fragment_photo_confirmation: a title, the photo, a hint and the continue button.
        val content = (fm.fragments.single().requireView() as ViewGroup).getChildAt(0) as ViewGroup
        assertSame(photo, ((content.getChildAt(1) as ImageView).drawable as BitmapDrawable).bitmap)
        assertEquals("brp_mrz_confirmation", sent.single().eventData["screen_id"])

        content.getChildAt(3).performClick()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)) }

        assertEquals(R.id.brpNfcInstructionsFragment, nav.currentDestination?.id)
    }
}
