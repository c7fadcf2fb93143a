/*
 * Checks that three instruction layouts wire their two buttons to a NavigationController. Each
 * test inflates its layout with a fresh themed inflater, and clicks does the shared work. It
 * subscribes to the controller before binding, binds, flushes the bindings, taps the primary then
 * the secondary button, and returns the options in the order they were posted. Each expected list
 * therefore holds two entries, with the primary button's option first.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import app.navigation.NavigationController
import controller.InstructionsNavigationOptions
import navigation.NavigationOption
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ui.dialog.NavOption
import uk.gov.renriria.sdk.R

/** The passport and face-scan instruction screens' buttons post their choice to the screen's NavigationController. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InstructionsBindingTest {

    /**
     * A set-up activity wrapped in the theme gives the layouts the styled context they need. A new
     * activity on each call keeps the tests apart.
     */
    private fun inflater(): LayoutInflater {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return LayoutInflater.from(ContextThemeWrapper(activity, R.style.Theme_IdCheck))
    }

    /** Binds a NavigationController, taps the primary then the secondary button; returns what was posted. */
    private fun clicks(binding: app.databinding.DataBindingInflater, primary: View, secondary: View,
                       bind: (NavigationController) -> Unit): List<NavigationOption> {
        val controller = NavigationController()
        val options = mutableListOf<NavigationOption>()
        // Subscribed before bind, so even an option posted while binding would be recorded.
        controller.navigationOption.observeForever { options += it }
        bind(controller)
        // Click handlers set through data binding reach the buttons only when the pending bindings
        // run, so the clicks come after this call.
        binding.executePendingBindings()
        primary.performClick()
        secondary.performClick()
        return options
    }

    @Test
    fun photoInstructionsTakeThePhotoOrGoAnotherWay() {
        val b = ScrollDetailsBinding.inflate(inflater(), null, false)
        // Each generated binding declares its own viewModel property, while clicks knows only the
        // shared DataBindingInflater type, so the lambda does the assignment.
        val options = clicks(b, b.primaryButton, b.secondaryButton) { b.viewModel = it }
        assertEquals(listOf(InstructionsNavigationOptions.TakePhoto, InstructionsNavigationOptions.ConfirmAnotherWay), options)
    }

    @Test
    fun faceScanInstructionsStartTheScanOrGoAnotherWay() {
        val b = FooterBindingBase.inflate(inflater(), null, false)
        val options = clicks(b, b.primaryButton, b.secondaryButton) { b.viewModel = it }
        // The face-scan options come from faceinstructions.NavOption, which is a different type
        // from the ui.dialog NavOption used by the NFC screen.
        assertEquals(listOf(faceinstructions.NavOption.StartFaceScan, faceinstructions.NavOption.ConfirmAnotherWay), options)
    }

    @Test
    fun nfcInstructionsContinueOrGoAnotherWay() {
        val b = ContentBinding.inflate(inflater(), null, false)
        val options = clicks(b, b.primaryButton, b.secondaryButton) { b.viewModel = it }
        assertEquals(listOf(NavOption.CONTINUE, NavOption.CONFIRM_ANOTHER_WAY), options)
    }
}
