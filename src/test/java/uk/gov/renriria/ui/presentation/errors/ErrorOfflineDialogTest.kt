package uk.gov.renriria.ui.presentation.errors

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.navigation.fragment.DialogFragmentNavigator
import app.analytics.ToggleControl
import app.repository2.JourneyStateRepository
import events.AnalyticsEvent
import network.abort.QuietLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import permissions.PermissionChecker
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R

/** Screens other than dialogs are only recorded on the back stack. */
@Navigator.Name("fragment")
private class Screens : Navigator<NavDestination>() {
    override fun createDestination() = NavDestination(this)
}

/**
 * The offline dialog as the SDK's global action opens it; its injected fields are set by hand until
 * the program's component builds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ErrorOfflineDialogTest {
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.Theme_IdCheck) }.setup().get()
    private val fm = host.supportFragmentManager
    private val nav = NavHostController(host).apply {
        navigatorProvider.addNavigator(Screens())
        navigatorProvider.addNavigator(DialogFragmentNavigator(host, fm))
        setGraph(R.xml.sdk_navigation)
    }
    private val session = JourneyStateRepository(QuietLogger).apply { backendMode = BackendMode.V1 }

    @Test
    fun theOkButtonClosesTheDialogAndTellsTheScreenBelow() {
        fm.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                if (f !is ErrorOfflineDialog) return
                f.analyticsLogger = object : ToggleControl {
                    override fun applyItems(z: Boolean, vararg analyticsEventArr: AnalyticsEvent) = Unit
                    override fun setEnabled(z: Boolean) = Unit
                }
                f.permissionConditions = PermissionChecker(host, session)
            }

            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                Navigation.setViewNavController(v, nav)
            }
        }, false)
        var result: Any? = null
        fm.setFragmentResultListener("ErrorOfflineDialog.buttonResult", host) { key, bundle -> result = bundle.get(key) }

        nav.navigate(R.id.globalOfflineError, bundleOf("error" to ErrorOfflineDialogArgsModel(DocumentType.NFC_PASSPORT)))
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = fm.fragments.filterIsInstance<ErrorOfflineDialog>().single()
        // Neither back press nor an outside tap closes it: OK is the only way out.
        assertFalse(dialog.isCancelable)
        assertEquals(
            host.getString(R.string.error_offline_message, host.getString(R.string.app_name)),
            dialog.requireView().findViewById<TextView>(R.id.message)!!.text.toString(),
        )
        dialog.requireView().findViewById<View>(R.id.ok_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(ErrorScreenOption.PrimaryButtonTapped, result)
        assertNull(fm.fragments.firstOrNull { it is ErrorOfflineDialog })
        assertEquals(R.id.syncSdkSessionFragment, nav.currentDestination?.id)
    }
}
