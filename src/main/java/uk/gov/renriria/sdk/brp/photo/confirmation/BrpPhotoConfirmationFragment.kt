/*
 * Shows the BRP document photo for the user to confirm, binding DocumentPreviewViewModel to an
 * ImageButtonBinding layout. onAttach fills the injected fields from the DocumentCheckComponent
 * before any view exists, so onResume and handleNavigation can use analytics and snackbarFactory.
 * After the view is created, the view model is initialised and each value posted to actionLiveData
 * goes to handleNavigation. The binding lives in a nullable field, so code that reads it relies on
 * the view having been inflated.
 */
package uk.gov.renriria.sdk.brp.photo.confirmation

import analytics.AnalyticsScreen
import app.concurrency.AbstractAnalyticsTracker
import app.confirmation.ConfirmationOption
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.context.ComponentManager
import app.di.factories.DocumentCheckComponent
import app.viewmodel2.DelegatingViewModelFactory
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.ImageButtonBinding
import javax.inject.Inject
import ui.snackbar.BackNavigationListener
import ui.snackbar.ShownCallbackHolder
import navigation.JourneyAware
import navigation.NavigationOption
import navigation.BrpPhotoConfirmationToNfcAction
import documentpreview.DocumentPreviewViewModel
import ui.navigation.NavigationActions
import ui.navigation.SnackbarFactory
import uk.gov.renriria.sdk.R

/**
 * Photo confirmation screen. Only ConfirmationOption.Confirm from actionLiveData has an effect:
 * it shows a snackbar whose button navigates on.
 */
@AndroidEntryPoint
internal class BrpPhotoConfirmationFragment :
    Fragment(),
    JourneyAware,
    BackNavigationListener {

    /**
     * viewModels() builds this through the overridden defaultViewModelProviderFactory below, so
     * the instance is scoped to this fragment but created by the activity component's factory.
     */
    private val viewModel by viewModels<DocumentPreviewViewModel>()

    @Inject
    lateinit var snackbarFactory: SnackbarFactory

    @Inject
    lateinit var analytics: AbstractAnalyticsTracker

    /**
     * Set in onCreateView and read with !! in onViewCreated and handleNavigation, so those must
     * run only after inflation.
     */
    private var binding: ImageButtonBinding? = null

    /**
     * Takes its fields from its component, as BaseInjectedFragment does for the passport's photo
     * confirmation: the program writes no injector for this one.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast expects the generated component to be a DocumentCheckComponent; any other type
        // throws ClassCastException during attach.
        val component = ComponentManager(this).generatedComponent() as DocumentCheckComponent
        snackbarFactory = component.module.snackbarFactoryProvider.get() as SnackbarFactory
        analytics = component.createDocumentSessionParams()
    }

    /**
     * Hands the fragment's default factory to DelegatingViewModelFactory together with the
     * activity.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ImageButtonBinding.inflate(inflater, container, false).also {
            // A lifecycle owner lets LiveData used in the layout's binding expressions update the
            // views.
            it.lifecycleOwner = viewLifecycleOwner
        }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.viewModel = viewModel
        binding!!.captionText.text = getString(R.string.screenreader_document_photo_title)
        viewModel.initialise()
        // Observing with viewLifecycleOwner ties delivery to the view's lifecycle, so actions
        // arrive only after binding has been inflated.
        viewModel.actionLiveData.observe(viewLifecycleOwner) {
            handleNavigation(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen from a later one logs the screen
        // again.
        analytics.trackEvent(
            AnalyticsScreen.BrpMrzConfirmation,
            R.string.screenreader_document_photo_title,
        )
    }

    override fun navigateBack() {
        // inclusive is false, so the target destination stays on the back stack and becomes the
        // current screen.
        findNavController().popBackStack(2131361935, false)
    }

    override fun handleNavigation(option: NavigationOption) {
        when (option) {
            ConfirmationOption.Confirm -> {
                analytics.trackResourceEvent(R.string.analytics_accessibility_warning_shown)
                snackbarFactory.showSnackbar(
                    binding!!.contentScroll,
                    getString(R.string.accessibility_brp_photo_instruction),
                    ShownCallbackHolder(
                        NavigationActions.create(this, BrpPhotoConfirmationToNfcAction()) { }
                    )
                )
                // A fresh, empty LiveData means a later observe in onViewCreated, for example
                // after the view is recreated, does not receive the same Confirm again.
                viewModel.actionLiveData = MutableLiveData()
            }
            else -> Unit
        }
    }
}
