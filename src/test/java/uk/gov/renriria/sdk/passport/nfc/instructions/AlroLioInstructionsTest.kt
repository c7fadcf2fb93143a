package uk.gov.renriria.sdk.passport.nfc.instructions

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavGraph
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/** The passport's NFC instructions in the SDK activity: the continue button goes on to the chip read. */
@RunWith(RobolectricTestRunner::class)
class AlroLioInstructionsTest {
    @Test
    fun continueGoesOnToTheChipRead() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        val nav = host.navController
        // The chip read needs the access key of a captured data page: a plain screen stands in for it.
        val scanner = listOf(R.id.passport_navigation, R.id.passport_nfc_navigation, R.id.nav_graph_passport_nfc_scanner)
            .fold(nav.graph) { graph, id -> graph.findNode(id) as NavGraph }
        (scanner.findNode(R.id.alroLioScannerFragment) as FragmentNavigator.Destination).setClassName(Fragment::class.java.name)
        nav.navigate(R.id.passport_nfc_navigation)
        shadowOf(Looper.getMainLooper()).idle()

        val screen = host.childFragmentManager.fragments.filterIsInstance<AlroLioInstructionsFragment>().single()
        val found = ArrayList<View>()
        screen.requireView().findViewsWithText(found, activity.getString(R.string.passport_nfc_continue_button), View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.alroLioScannerFragment, nav.currentDestination?.id)
    }
}
