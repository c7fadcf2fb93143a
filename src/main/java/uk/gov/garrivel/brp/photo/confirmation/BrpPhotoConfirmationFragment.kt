/*
 * Shows the BRP photo confirmation screen and handles leaving it. onCreateView inflates the
 * data-binding layout. onViewCreated gives the layout the PhotoConfirmationViewModel, sets the
 * title, starts loading the document bitmap and observes pendingState so that any emission pops
 * back. onResume logs a screen-view event each time the screen returns to the foreground.
 * ContinueOption logs a button event, shows a confirmation snackbar and gives the view model a new
 * pendingState; back navigation returns to the BRP MRZ instructions screen.
 */
package uk.gov.garrivel.brp.photo.confirmation

import analytics.AnalyticsLogger
import analyticsevents.AnalyticsEvent
import analyticsparams.ButtonParams
import analyticsparams.RequiredAnalyticsParams
import analyticsparams.ScreenNameParams
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import confirmationdirections.PhotoConfirmationSnackbarParams
import confirmationoptions.ContinueOption
import databinding.FragmentPhotoConfirmationBinding
import helpers.getString
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import navigation.BackNavigable
import navigation.BackNavigableCallback
import permissions.PermissionConditions
import snackbar.SnackbarFactory
import snackbar.createSnackbarTarget
import uk.gov.garrivel.R
import uk.gov.garrivel.passport.photo.confirmation.PhotoConfirmationViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

class BrpPhotoConfirmationFragment : BaseFragment(6), BackNavigable,
    JourneyOptionHandler {
    /**
     * The runtime simple class name, sent as the screen name in the onResume analytics event.
     */
    private val _tag = this::class.java.simpleName

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var snackbarFactory: SnackbarFactory

    private val viewModel: PhotoConfirmationViewModel by viewModels()
    /**
     * Set in onCreateView. onViewCreated and onOptionSelected dereference it with !!, so both must
     * run after the view has been created.
     */
    private var binding: FragmentPhotoConfirmationBinding? = null

    override fun onOptionSelected(option: JourneyOption) {
        when (option) {
            ContinueOption -> {
                // The label is the resolved continueButton text, so the event records the text the
                // user saw rather than a fixed key.
                val label = "${resources.getString(requireContext(), uk.gov.garrivel.R.string.continueButton)}"
                analyticsLogger.log(
                    permissionConditions,
                    AnalyticsEvent.create(
                        ButtonParams(label, "BACK_CONFIRMATION"),
                        RequiredAnalyticsParams(DocumentType.BRP)
                    )
                )
                // Builds a snackbar target from PhotoConfirmationSnackbarParams(false) and a no-op
                // lambda; it is wrapped in BackNavigableCallback when the snackbar is shown below.
                val snackbarTarget = createSnackbarTarget(
                    this,
                    PhotoConfirmationSnackbarParams(
                        false
                    ),
                    {}
                )
                snackbarFactory.show(
                    binding!!.passportPhotoConfirmationLayout,
                    resources.getString(R.string.submitPhotoConfirmed),
                    BackNavigableCallback(
                        snackbarTarget
                    )
                )
                // Assigns a new, empty MutableLiveData. The observer added in onViewCreated stays
                // attached to whichever instance existed when it was registered.
                viewModel.pendingState = MutableLiveData()
            }
            else -> {
            }
        }
    }

    override fun onBackPressed() {
        // With inclusive set to false, this pops every destination above
        // brpMrzInstructionsFragment and leaves that screen showing. If the destination is not on
        // the back stack, nothing is popped.
        findNavController().popBackStack(R.id.brpMrzInstructionsFragment, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass result is not used; the view returned is the binding root.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentPhotoConfirmationBinding.inflate(
            inflater,
            container,
            false
        )
        // Lets LiveData bound in the layout update the views only while the view lifecycle is
        // active.
        binding!!.setLifecycleOwner(this.viewLifecycleOwner)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first display, using the BRP result title as the
        // screen label.
        val label = "${resources.getString(requireContext(), uk.gov.garrivel.R.string.brpResultTitle)}"
        analyticsLogger.log(
            permissionConditions,
            AnalyticsEvent.create(
                ScreenNameParams(_tag, "BACK_CONFIRMATION", label),
                RequiredAnalyticsParams(DocumentType.BRP)
            )
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            viewModel = this@BrpPhotoConfirmationFragment.viewModel
            title.text = this@BrpPhotoConfirmationFragment.getString(R.string.brpResultTitle)
        }
        // Runs on every view creation, including when the screen is rebuilt after returning from
        // the back stack.
        viewModel.loadDocumentBitmap()
        // The observer is tied to the view lifecycle and is removed when the view is destroyed.
        // LiveData delivers any value it already holds to a new observer, so if pendingState is
        // already set, the user is sent straight back.
        viewModel.pendingState.observe(viewLifecycleOwner, {
            onBackPressed()
        })
    }
}
