/*
 * Shows the biographical details and photo read from a BRP chip so the user can confirm them, then
 * commits the NFC session when they press the confirm button. onViewCreated copies the scan result
 * into the view model's LiveData fields, which the bound layout reads. It also observes
 * statusLiveData, so each option that LiveData emits reaches handleJourneyOption. commitSession
 * checks connectivity, writes COMMITTING, OFFLINE or CHIP_INFO into the view model's resultEvents,
 * and starts the commit with callbacks that write back into the view model. handleJourneyOption
 * turns each option into a dialog, a snackbar or a navigation, and an offline-dialog result
 * listener registered in onCreateView re-runs commitSession.
 */
package uk.gov.garrivel.brp.nfc.confirmation

import ah.ErrorOfflineDialogDirections
import ah.NfcConfirmedDirections
import aj.AppLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import ch.AnalyticsEntity
import dagger.hilt.android.AndroidEntryPoint
import dh.AnalyticsLogger
import eh.ButtonAnalyticsParams
import eh.RequiredAnalyticsParams
import eh.ScreenViewAnalyticsParams
import hh.BaseFragment
import hn.SnackbarAction
import ih.ConfirmationOption
import j6.dismissDialog
import j6.show
import javax.inject.Inject
import je.SessionState
import jn.AwaitingConfirmationDialogFragment
import k6.getString
import kj.TxmaApi
import nn.isDialogShown
import nn.navigate
import oi.PermissionConditions
import rh.FragmentPassportChipInfoConfirmationBinding
import rn.JourneyOption
import rn.JourneyOptionHandler
import tn.SnackbarFactory
import tn.navigationAction
import uk.gov.garrivel.R
import uk.gov.garrivel.errors.ErrorOfflineDialogArgsModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.errors.ErrorScreenOption
import wl.SuccessfulScanResult

/**
 * Fragment for displaying information about a user's identity document to the user to confirm, with
 * their previously captured photo and biographical information extracted from the document's NFC chip
 */
@AndroidEntryPoint
internal class BrpNfcConfirmationFragment :
    BaseFragment(3),
    JourneyOptionHandler {

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var logger: AppLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var snackbarFactory: SnackbarFactory

    @Inject
    lateinit var eventTracker: TxmaApi

    /**
     * Simple class name, used as the log tag and as the screen-view identifier in onResume.
     */
    private val _tag = BrpNfcConfirmationFragment::class.java.simpleName

    /**
     * Attaches the BRP document type to every analytics event this fragment logs.
     */
    private val documentTypeInfo = RequiredAnalyticsParams(DocumentType.BRP)

    private val viewModel: BrpNfcConfirmationViewModel by viewModels()

    /**
     * One awaiting-confirmation dialog instance per fragment: COMMITTING shows it and SNACKBAR
     * dismisses it.
     */
    private val dialogManager = AwaitingConfirmationDialogFragment()

    private var _binding: FragmentPassportChipInfoConfirmationBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Triggers a session commit, which will lead to the associated callback being triggered if
     * successful
     */
    private fun commitSession() {
        // The button analytics event is logged on every call, including retries from the offline
        // dialog, before the connectivity check decides what happens next.
        val buttonEntity = AnalyticsEntity.create(
            ButtonAnalyticsParams(
                resources.getString(requireContext(), R.string.nfcResultPrimaryButton), "NFC_CONFIRMATION"
            ),
            documentTypeInfo
        )
        analyticsLogger.logEvent(permissionConditions, buttonEntity)
        viewModel.run {
            if (connectivityChecker.isOnline()) {
                logger.debug("BrpNfcConfirmationViewModel", "Committing NFC session")

                // COMMITTING is set before the session null check; with no session the commit
                // fails as a refused one does.
                resultEvents.value = ConfirmationOption.COMMITTING

                val repository = nfcSessionRepository
                val session = repository.sessionProvider.session
                if (session != null) {
                    // An already committed session is only reported and logged; commit is not
                    // called again, and no further option is written after COMMITTING on this
                    // path.
                    when (session.currentState()) {
                        SessionState.COMMITTED -> {
                            reportAlreadyCommitted()
                            repository.logger.debug(repository.tag, "Session already committed!")
                        }
                        else -> {
                            repository.logger.debug(repository.tag, "Successfully committed session!")
                            repository.logger.error(repository.tag, "Session failed to commit!")
                            // The first callback stores its result in statusSource; the second
                            // marks the attempt as failed with CHIP_INFO, which
                            // handleJourneyOption turns into the information-not-submitted error
                            // screen.
                            session.commit({
                                statusSource.value = it
                            }, {
                                resultEvents.value = ConfirmationOption.CHIP_INFO
                            })
                        }
                    }
                } else {
                    repository.logger.error(repository.tag, "Session object within repository is null")
                    resultEvents.value = ConfirmationOption.CHIP_INFO
                }
            } else {
                logger.error("BrpNfcConfirmationViewModel", "Device is currently offline!")

                // OFFLINE leads to the offline error dialog, whose button result comes back
                // through the listener registered in onCreateView.
                resultEvents.value = ConfirmationOption.OFFLINE
            }
        }
    }

    /**
     * Each branch yields either navigation directions or null; null means the option was handled
     * in place (a dialog, a snackbar or nothing) and no navigation happens.
     */
    override fun handleJourneyOption(option: JourneyOption) {
        when (option) {
            ConfirmationOption.PROCEED -> {
                NfcConfirmedDirections()
            }
            ConfirmationOption.RESET -> {
                // Flow complete - no dialogs or navigation being shown
                null
            }
            is ConfirmationOption.Other,
            ConfirmationOption.CHIP_INFO,
            -> ActionOnlyNavDirections(R.id.fromBrpNfcConfirmationToInformationNotSubmittedError)
            ConfirmationOption.OFFLINE,
            -> ErrorOfflineDialogDirections(ErrorOfflineDialogArgsModel(DocumentType.BRP))
            ConfirmationOption.COMMITTING,
            -> {
                // Prevents stacking a second awaiting dialog when COMMITTING is delivered again
                // while a dialog is already shown.
                if (!childFragmentManager.isDialogShown()) {
                    dialogManager.show(childFragmentManager, AWAITING_CONFIRMATION_TAG)
                }
                null
            }
            ConfirmationOption.SNACKBAR,
            -> {
                // The awaiting dialog is closed before the snackbar appears; the snackbar's first
                // callback resets the flow to RESET and its second navigates to the face scan
                // journey.
                dismissDialog(dialogManager)
                snackbarFactory.show(binding.passportChipInfoConfirmationLayout,
                    resources.getString(R.string.brpNfcConfirmationModal),
                    SnackbarAction(
                        { viewModel.resultEvents.value = ConfirmationOption.RESET },
                        navigationAction(this, ActionOnlyNavDirections(R.id.syncSdkSessionToFaceScanJourney)) { }
                    ))
                null
            }
            else -> throw IllegalStateException("Unknown navigation option provided: $option")
        }.also {
            logger.debug(_tag, "Handled navigation option: $option")

            // Before navigating, the view model's option is set back to RESET, so the option that
            // caused the navigation is no longer held there once this screen is left.
            if (it != null) {
                viewModel.resultEvents.value = ConfirmationOption.RESET
                navigate(it)
            }
        }
    }

    /**
     * The offline dialog listener is registered here and cleared in onDestroyView, so it lives
     * only as long as the view; its first callback retries commitSession and its second does
     * nothing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPassportChipInfoConfirmationBinding.inflate(inflater, container, false)

        setFragmentResultListener(
            RESULT_KEY_CALLBACK_OFFLINE_DIALOG,
            ErrorScreenOption.resultListener({ commitSession() }, { })
        )

        return binding.root
    }

    override fun onDestroyView() {
        // The reset, the listener removal and the binding release all happen before
        // super.onDestroyView; after this, no offline dialog result reaches commitSession.
        viewModel.resultEvents.value = ConfirmationOption.RESET

        clearFragmentResultListener(RESULT_KEY_CALLBACK_OFFLINE_DIALOG)

        _binding = null

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not once per view, so a screen view is logged each time this
        // screen comes back to the foreground.
        val screenEntity = AnalyticsEntity.create(
            ScreenViewAnalyticsParams(
                _tag, "NFC_CONFIRMATION",
                resources.getString(requireContext(), R.string.nfcResultTitle)
            ),
            documentTypeInfo
        )
        analyticsLogger.logEvent(permissionConditions, screenEntity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.viewModel = viewModel

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed,
        // together with the binding that the handlers use.
        viewModel.statusLiveData.observe(viewLifecycleOwner) { handleJourneyOption(it) }

        binding.passportChipInfoConfirmationButton.setOnClickListener {
            commitSession()
        }

        // Reload all data:
        viewModel.run {
            // Only a SuccessfulScanResult carries chip data; any other result, or none, leaves the
            // five fields unchanged and only logs an error.
            val nfcScan = (nfcScanRepository.scanResult as? SuccessfulScanResult)?.nfcScan
            if (nfcScan != null) {
                dateOfBirth.value = nfcScan.dateOfBirth
                expiryDate.value = nfcScan.expiryDate
                fullName.value = nfcScan.fullName
                nationality.value = nfcScan.nationality
                photo.value = nfcScan.photo
                logger.debug("BrpNfcConfirmationViewModel", "Updated LiveData elements")
            } else {
                logger.error("BrpNfcConfirmationViewModel", "Could not obtain a successfully captured NFC Scan!")
            }
        }
    }

    companion object {
        private const val AWAITING_CONFIRMATION_TAG = "AwaitingConfirmationDialogFragment"

        private const val RESULT_KEY_CALLBACK_OFFLINE_DIALOG = "ErrorOfflineDialog.buttonResult"
    }
}
