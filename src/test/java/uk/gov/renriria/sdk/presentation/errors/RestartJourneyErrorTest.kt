package uk.gov.renriria.sdk.presentation.errors

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.NavAction
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import app.di.factories.SyncSessionToRestartJourney
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.app.R
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.startSdk

/** The restart-journey error as the session sync's presenter opens it: its texts, and its button goes back to restart. */
@RunWith(RobolectricTestRunner::class)
class RestartJourneyErrorTest {
    @Test
    fun itsButtonGoesBackToTheScreenBelow() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        val below = host.navController.currentDestination?.id
        // No graph holds syncSessionToRestartJourney yet: the test adds the destination it names.
        val screen = host.navController.navigatorProvider.getNavigator(FragmentNavigator::class.java).createDestination()
            .apply { id = View.generateViewId(); setClassName(RestartJourneyErrorFragment::class.java.name) }
        host.navController.graph.addDestination(screen)
        host.navController.graph.putAction(R.id.syncSessionToRestartJourney, NavAction(screen.id))

        // What SyncSessionPresenter sends after too many backs.
        host.navController.navigate(SyncSessionToRestartJourney(activity.getString(R.string.GenericScreenRestart_Title), R.string.GenericScreenRestart_Button))
        shadowOf(Looper.getMainLooper()).idle()
        val views = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<ViewGroup>(R.id.confirmation_aborted_content)!!.children.toList()
        assertEquals(listOf("Start again", "You need to start again", "Try again"), views.filterIsInstance<TextView>().map { it.text.toString() })
        views.filterIsInstance<MaterialButton>().single().performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(below, host.navController.currentDestination?.id)
    }
}
