/*
 * Shows the details read from a passport chip, lets the user submit them, and reacts to the
 * journey options the view model emits. The submit button calls viewModel.submit(), and each
 * option that comes back on optionEvents is observed in onViewCreated and passed to
 * onOptionSelected. That handler logs analytics, shows or dismisses the awaiting-confirmation
 * dialog, and navigates. Once an option other than AwaitingConfirmation is handled, optionEvents
 * is swapped for a new EventLiveData. The view binding exists only between onCreateView and
 * onDestroyView, so every binding!! use must fall inside that window.
 */
package uk.gov.garrivel.passport.nfc.confirmation

import analytics.AnalyticsLogger
import analyticsevents.AnalyticsEvent
import analyticsparams.ButtonClickParam
import analyticsparams.DocumentTypeParam
import analyticsparams.ScreenViewParam
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import base.BaseFragment
import chipconfirmation.ChipInfoConfirmationOption
import chipconfirmation.CommitFailure
import databinding.FragmentPassportChipInfoConfirmationBinding
import dialogs.AwaitingConfirmationDialogFragment
import extensions.dismissIfShowing
import extensions.showWithAction
import helpers.getAnalyticsString
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import livedata.EventLiveData
import navigation.ContinueDirections
import navigation.NavigationCompanion
import navigationhelpers.isDialogShowing
import navigationhelpers.navigateSafely
import permissions.PermissionConditions
import scandata.ScanDataModel
import session.SessionState
import snackbar.SnackbarFactory
import snackbar.snackbarNavigation
import transitions.NavigationType
import txma.TxmaApi
import ui.SnackbarAction
import uk.gov.garrivel.R
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

class PassportChipInfoConfirmationFragment : BaseFragment(8), JourneyOptionHandler {

    val viewModel: PassportChipInfoConfirmationViewModel by viewModels()

    /**
     * Set in onCreateView and nulled in onDestroyView, so the fragment does not hold the view
     * hierarchy while it has no view.
     */
    var binding: FragmentPassportChipInfoConfirmationBinding? = null
    /**
     * A single dialog instance per fragment, so the same object is both shown while awaiting
     * confirmation and dismissed when an outcome arrives.
     */
    val dialogManager = AwaitingConfirmationDialogFragment()

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var snackbarFactory: SnackbarFactory

    @Inject
    lateinit var txmaApi: TxmaApi

    override fun onOptionSelected(option: JourneyOption) {
        var navDirections: NavDirections? = null

        if (option is CommitFailure) {
            dialogManager.dismissIfShowing()

            analyticsLogger.log(
                permissionConditions,
                AnalyticsEvent.from(
                    documentTypeProperty,
                    ButtonClickParam(resources.getAnalyticsString(requireContext(), R.string.nfcResultPrimaryButton), "NFC_CONFIRMATION", body = "submit form")
                )
            )

            // A failure that has informationNotSubmitted set goes to its own error screen. Any
            // other failure goes to the generic error directions, using the error message or
            // "Commit failure" when the message is null.
            navDirections = if (option.informationNotSubmitted) {
                ActionOnlyNavDirections(R.id.fromPassportChipConfirmationFragmentToPassportInformationNotSubmittedError)
            } else {
                NavigationCompanion.errorDirections(
                    "PassportChipInfoConfirmationFragment",
                    "Commit",
                    option.error.message ?: "Commit failure"
                )
            }
        } else if (option == ChipInfoConfirmationOption.Confirmed) {
            analyticsLogger.log(
                permissionConditions,
                AnalyticsEvent.from(
                    documentTypeProperty,
                    ButtonClickParam(resources.getAnalyticsString(requireContext(), R.string.nfcResultPrimaryButton), "NFC_CONFIRMATION", body = "submit form")
                )
            )

            dialogManager.dismissIfShowing()

            // binding!! is safe here because this handler is reached only through the observer
            // tied to viewLifecycleOwner. The isAdded check is passed as a lambda, so it is read
            // whenever SnackbarAction invokes it, not when the snackbar is built.
            snackbarFactory.showWithAction(
                binding!!.passportChipInfoConfirmationLayout,
                resources.getString(R.string.submitPhotoConfirmed),
                SnackbarAction(
                    { isAdded },
                    snackbarNavigation(
                        this,
                        ActionOnlyNavDirections(R.id.syncSdkSessionToFaceScanJourney),
                        NavigationType.SESSION_SYNC
                    )
                )
            )
        }
        else if (option == ChipInfoConfirmationOption.AwaitingConfirmation) {
            // The dialog is shown only when isDialogShowing reports false, so repeated
            // AwaitingConfirmation events do not stack copies of the dialog.
            if (!childFragmentManager.isDialogShowing()) {
                dialogManager.show(childFragmentManager, "AwaitingConfirmationDialogFragment")
            }
        } else if (option == ChipInfoConfirmationOption.Continue) {
            analyticsLogger.log(
                permissionConditions,
                AnalyticsEvent.from(
                    documentTypeProperty,
                    ButtonClickParam(resources.getAnalyticsString(requireContext(), R.string.nfcResultPrimaryButton), "NFC_CONFIRMATION", body = "submit form")
                )
            )

            navDirections = ContinueDirections()
        }

        // navDirections stays null for Confirmed, AwaitingConfirmation and unmatched options.
        // Confirmed moves on through the snackbar action instead.
        navDirections?.let { navigateSafely(it) }

        // Every option except awaiting confirmation replaces the event source
        if (!listOf(ChipInfoConfirmationOption.AwaitingConfirmation).contains(option)) {
            // The observer attached in onViewCreated belongs to the earlier instance. A view
            // created later therefore observes a fresh source rather than the one that delivered
            // this option.
            viewModel.optionEvents = EventLiveData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentPassportChipInfoConfirmationBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The screen view is logged in onResume, so it is logged again each time the fragment
        // comes back to the foreground.
        analyticsLogger.log(
            permissionConditions,
            AnalyticsEvent.from(
                ScreenViewParam(
                    "PassportChipInfoConfirmationFragment",
                    "NFC_CONFIRMATION",
                    resources.getAnalyticsString(requireContext(), R.string.nfcResultTitle)
                ),
                documentTypeProperty
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.viewModel = viewModel
        binding!!.lifecycleOwner = viewLifecycleOwner

        binding!!.submitButton.setOnClickListener {
            viewModel.submit()
        }

        viewModel.optionEvents.observe(viewLifecycleOwner) { option ->
            onOptionSelected(option)
        }

        val model = viewModel
        // The cast throws if the store state is not a SessionState. Only a ScanDataModel.Success
        // result feeds the five fields, and any other data model leaves them untouched.
        val dataModel = (model.aboutYouInfo.store.state as SessionState).dataModel
        if (dataModel is ScanDataModel.Success) {
            val scan = dataModel.value
            model.fullName.j(scan.fullName)
            model.nationality.j(scan.nationality)
            model.dateOfBirth.j(scan.dateOfBirth)
            model.expiryDate.j(scan.expiryDate)
            model.image.j(scan.photo)
        }
    }

    companion object {
        /**
         * Shared by every analytics event on this screen, tagging each one as an NFC passport.
         */
        val documentTypeProperty = DocumentTypeParam(
            documentType = DocumentType.NFC_PASSPORT
        )
    }
}
