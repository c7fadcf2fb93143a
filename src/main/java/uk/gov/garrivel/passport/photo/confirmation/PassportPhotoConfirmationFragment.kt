/*
 * Shows the passport photo for the user to confirm and moves on to the NFC instructions once they
 * continue. The view binding exists only between onCreateView and onDestroyView, and onViewCreated
 * wires it to PhotoConfirmationViewModel, starts loading the document bitmap and observes
 * pendingState through photoConfirmationStateHandler. onResume logs a screen event each time the
 * screen returns to the foreground. The CONTINUE option logs a button click and shows a success
 * snackbar whose action does the navigation, while back navigation returns to the photo
 * instructions.
 */
package uk.gov.garrivel.passport.photo.confirmation

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import confirmationoptions.ConfirmationOption
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentPhotoConfirmationBinding
import events.ChoiceFactory
import handlers.photoConfirmationStateHandler
import helpers.resolveString
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import navigation.BackNavigable
import navigation.SnackbarAction
import navmodes.NavigationMode
import navutils.NavigationHelper
import params.ButtonClickParams
import params.DocumentTypeParams
import params.RequiredAnalyticsParams
import permissions.PermissionConditions
import snackbar.NavigationFactory
import snackbar.SnackbarFactory
import ui.SnackbarHelper
import uk.gov.garrivel.R
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

@AndroidEntryPoint
class PassportPhotoConfirmationFragment :
    Fragment(),
    BackNavigable,
    JourneyOptionHandler {

    /**
     * Scoped to this fragment, so a new view model is created when the fragment itself is
     * recreated, but not when only its view is.
     */
    private val viewModel: PhotoConfirmationViewModel by viewModels()

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var snackbarFactory: SnackbarFactory

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    private var _binding: FragmentPhotoConfirmationBinding? = null
    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView, so it must
     * only be touched while the view exists.
     */
    private val binding get() = _binding!!
    /**
     * Passed as the screen class in the screen-view analytics event.
     */
    private val _tag = "PassportPhotoConfirmationFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = FragmentPhotoConfirmationBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        // Clears the offline and recoverable network error dialog result listeners by key, so no
        // result is delivered to a fragment whose view is gone.
        clearFragmentResultListener("ErrorOfflineDialog.buttonResult")
        clearFragmentResultListener("ErrorNetworkRecoverableDialog.buttonResult")
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from another app or dialog, so one visit can
        // log this screen event more than once.
        analyticsLogger.log(
            permissionConditions,
            ChoiceFactory.of(
                RequiredAnalyticsParams(
                    _tag,
                    "PP_PHOTO_CONFIRMATION",
                    resolveString(resources, requireContext(), R.string.passportImageConfirmationTitle)
                ),
                documentParams
            )
        )
    }

    override fun onBackNavigate() {
        NavigationHelper.navigate(this, ActionOnlyNavDirections(R.id.fromPassportPhotoConfirmationToPhotoInstructions))
    }

    override fun onJourneyOption(option: JourneyOption) {
        // Only CONTINUE is handled, and any other journey option is ignored here.
        if (option == ConfirmationOption.CONTINUE) {
            analyticsLogger.log(
                permissionConditions,
                ChoiceFactory.of(
                    documentParams,
                    ButtonClickParams(
                        resolveString(resources, requireContext(), R.string.continueButton),
                        "PP_PHOTO_CONFIRMATION"
                    )
                )
            )
            // Navigation to the NFC instructions happens through the snackbar's action, built with
            // NavigationMode.DEFAULT, not directly from this method.
            SnackbarHelper.show(
                snackbarFactory,
                binding.passportPhotoConfirmationLayout,
                resources.getString(R.string.success),
                SnackbarAction(
                    NavigationFactory.create(
                        this,
                        ActionOnlyNavDirections(R.id.fromPassportPhotoConfirmationToNfcInstructions),
                        NavigationMode.DEFAULT
                    )
                )
            )
            // Assigns a fresh MutableLiveData to pendingState, and the observer from onViewCreated
            // stays attached to the instance it was given.
            viewModel.pendingState = MutableLiveData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewModel = viewModel
        // Loading starts before pendingState is observed, and the observer registered next is tied
        // to the view lifecycle.
        viewModel.loadDocumentBitmap()
        viewModel.pendingState.observe(viewLifecycleOwner, Observer(photoConfirmationStateHandler(this)))
    }

    companion object {
        /**
         * Marks every analytics event from this screen with the NFC passport document type.
         */
        val documentParams = DocumentTypeParams(DocumentType.NFC_PASSPORT)
    }
}
