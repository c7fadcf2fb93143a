/*
 * Inflates three generated data-binding layouts against view models created in the test. Each test
 * runs pending bindings, reads the bound texts and clicks buttons to see what each view model
 * emits. The error screen posts detail and confirm actions to a resettable live value, and the
 * generic error screen posts accept and reject through its state. The licence instructions screen
 * takes its texts from a shared-state view model and its options from a NavigationController. Each
 * model is set before executePendingBindings, since texts and click handlers reach the views only
 * then.
 */
package app.ui.binding

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import app.errors.ButtonAction
import app.errors.ConfirmAction
import app.errors.DetailAction
import app.errors.ErrorViewModel
import app.errors.SyvaLiaViewModel
import app.navigation.NavigationController
import app.viewmodel.SharedStateViewModel
import controller.InstructionsNavigationOptions
import handover.WebHandoverSessionReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R

/**
 * The error and instructions screens' bindings as the screens inflate them: the texts of their view
 * models show, and each button hands its option to the view model the screen observes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ErrorScreenBindingsTest {
    /**
     * The theme is applied before setup, so that the layouts' themed attributes resolve when they
     * inflate from this activity.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.Theme_IdCheck) }.setup().get()
    private val inflater = LayoutInflater.from(host)

    @Test
    fun theErrorScreenShowsItsTextsAndItsButtonsPostDetailOrConfirm() {
        val viewModel = ErrorViewModel().apply {
            setTitle("Camera access is off")
            setContent("Allow the camera in settings")
            setButtonContent("Open settings")
        }
        // Inflated without a parent; the views hold the view model's values only after the single
        // executePendingBindings call that follows the assignment.
        val binding = BaseActionBinding.inflate(inflater, null, false).apply {
            this.viewModel = viewModel
            executePendingBindings()
        }
        // As bound: the content in the title view, the title in the value view.
        assertEquals("Allow the camera in settings", binding.titleView.text.toString())
        assertEquals("Camera access is off", binding.valueView.text.toString())
        assertEquals("Open settings", binding.primaryButton.text.toString())

        binding.primaryButton.performClick()
        // The live value holds only the latest action, so each click is checked right after it,
        // and the second click replaces DetailAction with ConfirmAction.
        assertEquals(DetailAction, viewModel.resettableLiveData.value)
        binding.secondaryButton.performClick()
        assertEquals(ConfirmAction, viewModel.resettableLiveData.value)
    }

    @Test
    fun theGenericErrorButtonsPostAcceptOrReject() {
        // The reader is implemented inline with a fixed session id, a document type and no backend
        // mode; clear does nothing here.
        val viewModel = SyvaLiaViewModel(object : WebHandoverSessionReader {
            override val sessionId = "s"
            override val documentType = DocumentType.BRP
            override val backendMode = null
            override fun clear() = Unit
        })
        val posted = mutableListOf<ButtonAction>()
        val binding = ButtonsBinding.inflate(inflater, null, false).apply {
            this.viewModel = viewModel
            executePendingBindings()
        }
        // observeForever needs no lifecycle and appends every posted value, so the list records
        // order. The expected list has no leading entry, so the state holds no value before the
        // first click.
        viewModel.state.observeForever { posted += it }

        binding.acceptButton.performClick()
        binding.rejectButton.performClick()
        assertEquals(listOf(ButtonAction.ACCEPT, ButtonAction.REJECT), posted)
    }

    @Test
    fun theLicenceInstructionsShowTheSharedTextsAndAskForThePhotoOrAnotherWay() {
        val texts = SharedStateViewModel().apply {
            progressData.value = "Take a photo of the back"
            errorData.value = "You will need the back of your licence"
        }
        // Two models bind to one layout: firstModel receives the button clicks and secondModel
        // supplies the texts.
        val navigation = NavigationController()
        val binding = BaseDetailBinding.inflate(inflater, null, false).apply {
            firstModel = navigation
            secondModel = texts
            executePendingBindings()
        }
        assertEquals("Take a photo of the back", binding.footerView.text.toString())
        assertEquals("You will need the back of your licence", binding.labelView.text.toString())

        val options = mutableListOf<Any>()
        // Listening to the controller directly shows that the clicks go through it: TakePhoto
        // comes from the first button and ConfirmAnotherWay from the second.
        navigation.navigationOption.observeForever { options += it }
        binding.firstButton.performClick()
        binding.secondButton.performClick()
        assertEquals(listOf(InstructionsNavigationOptions.TakePhoto, InstructionsNavigationOptions.ConfirmAnotherWay), options)
    }
}
