package uk.gov.renriria.sdk.brp.photo.confirmation

import analytics.AnalyticsScreen
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.V_2
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentBrpPhotoConfirmationBinding
import extensions.show
import javax.inject.Inject
import ui.snackbar.BackNavigationListener
import listeners.BrpPhotoConfirmationBackListener
import navigation.JourneyAware
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption
import options.BrpPhotoConfirmationOption
import navigation.BrpPhotoConfirmationToNfcAction
import preview.DocumentPreviewViewModel
import snackbar.NavigationActionFactory
import ui.navigation.SnackbarFactory
import tracking.AnalyticsTracker
import uk.gov.renriria.sdk.R

/**
 * Photo confirmation screen. Only BrpPhotoConfirmationOption.NEXT from failureFlow has an effect:
 * it shows a snackbar whose button navigates on.
 */
@AndroidEntryPoint
internal class BrpPhotoConfirmationFragment :
    Fragment(),
    JourneyAware,
    BackNavigationListener {

    private val viewModel by viewModels<DocumentPreviewViewModel>()

    @Inject
    lateinit var snackbarFactory: SnackbarFactory

    @Inject
    lateinit var analytics: AnalyticsTracker

    private var binding: FragmentBrpPhotoConfirmationBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentBrpPhotoConfirmationBinding.inflate(inflater, container, false).also {
            // Ties bound LiveData to the view's lifecycle, so updates stop when the view is
            // destroyed rather than the fragment.
            it.lifecycleOwner = viewLifecycleOwner
        }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.viewModel = viewModel
        binding!!.captionText.text = getString(R.string.screenreader_document_photo_title)
        viewModel.prepare()
        viewModel.failureFlow.observe(viewLifecycleOwner) {
            handleNavigation(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the back stack, so each return is tracked
        // again.
        analytics.trackEvent(
            screen = AnalyticsScreen.BrpMrzConfirmation,
            labelId = R.string.screenreader_document_photo_title,
        )
    }

    override fun goToPreviousPage() {
        // With inclusive = false the given destination stays on the stack and becomes the current
        // screen.
        findNavController().popBackStack(2131361935, false)
    }

    override fun handleNavigation(option: NavigationOption) {
        when (option) {
            BrpPhotoConfirmationOption.NEXT -> {
                analytics.trackResourceEvent(R.string.analytics_accessibility_warning_shown)
                snackbarFactory.show(
                    anchorView = binding!!.passportPhotoConfirmationLayout,
                    message = getString(R.string.accessibility_brp_photo_instruction),
                    onButtonClick = BrpPhotoConfirmationBackListener(
                        NavigationActionFactory.create(this, BrpPhotoConfirmationToNfcAction()) { }
                    )
                )
                // Replaces the flow so a later onViewCreated observes a new instance rather than
                // the one that already emitted NEXT.
                viewModel.failureFlow = V_2(0)
            }
            else -> Unit
        }
    }
}
