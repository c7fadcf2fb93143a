package uk.gov.renriria.sdk.brp.nfc.confirmation

import Ab.TxmaApiBuilder
import analytics.AnalyticsScreen
import B3.refreshIfVisible
import B3.setResultListener
import B3.showSnackbar
import C3.getSimpleClassName
import Cc.CommitViewModel
import Cc.NfcConfirmationArgs
import Cc.NfcNavigationOption
import G8.CommitStatus
import Ld.ShownCallbackHolder
import dialogs.AwaitingConfirmationDialogFragment
import Rd.NavigationHelper
import utils.isDialogShowing
import Tb.SessionDependencies
import Vd.JourneyAware
import Vd.NavigationOption
import Yd.NavigationActions
import Yd.SnackbarFactory
import permissions.PermissionConditions
import ce.Logger
import dc.NfcScanSuccess
import ui.navigation.directions.GlobalOfflineErrorDirections
import ui.navigation.directions.SyncSdkSessionToNfcChipCloneErrorDirections
import app.ui.binding.BrpNfcConfirmationBinding
import pa.AnalyticsTracker
import tb.TxmaEventType
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import uk.gov.renriria.repositories.api.chipDocument.nfc.scan.NfcScan
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption

/**
 * Confirmation screen for a BRP chip read: shows the scanned fields, then commits the session and
 * reacts to the navigation options posted to the view model's error event.
 */
@AndroidEntryPoint
class BrpNfcConfirmationFragment :
    Fragment(),
    JourneyAware {
    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var snackbarFactory: SnackbarFactory

    @Inject
    lateinit var txmaApi: TxmaApiBuilder

    @Inject
    lateinit var analytics: AnalyticsTracker

    private val logTag = BrpNfcConfirmationFragment::class.java.simpleName
    private val args by navArgs<NfcConfirmationArgs>()
    private val viewModel by viewModels<CommitViewModel>()
    private val dialogManager = AwaitingConfirmationDialogFragment()
    private var binding: BrpNfcConfirmationBinding? = null

    override fun handleNavigation(option: NavigationOption) {
        val action =
            when (option) {
                // Only these options navigate; Committing, Committed and Idle give null, so
                // nothing is reset or navigated, and any other option throws.
                NfcNavigationOption.ChipCloneDetected ->
                    SyncSdkSessionToNfcChipCloneErrorDirections()
                is NfcNavigationOption.CommitFailure,
                NfcNavigationOption.Close,
                ->
                    ActionOnlyNavDirections(R.id.action_global_generalErrorScreen)
                NfcNavigationOption.Offline ->
                    GlobalOfflineErrorDirections(
                        ErrorOfflineDialogArgsModel(DocumentType.BRP),
                    )
                NfcNavigationOption.Committing -> {
                    // The same dialog instance is reused, so it is only shown when no dialog is
                    // already up; showing an added instance again would fail.
                    if (!childFragmentManager.isDialogShowing()) {
                        dialogManager.show(
                            childFragmentManager,
                            "AwaitingConfirmationDialogFragment",
                        )
                    }
                    null
                }
                NfcNavigationOption.Committed -> {
                    dialogManager.refreshIfVisible()
                    // Sent every time Committed is handled, including for a session that was
                    // already committed.
                    txmaApi.createApi().track(TxmaEventType.READID_NFC_BILLING_STARTED)

                    snackbarFactory.showSnackbar(
                        anchor = binding!!.passportChipInfoConfirmationLayout,
                        message = resources.getString(R.string.brp_nfc_commit_successful),
                        actionCallback =
                            ShownCallbackHolder(
                                NavigationActions.create(
                                    this,
                                    ActionOnlyNavDirections(R.id.startFragment),
                                ) {},
                            ),
                    )
                    null
                }
                NfcNavigationOption.Idle -> null
                else -> error("Unknown navigation option provided: $option")
            }

        logger.info(logTag, "Handled navigation option: $option")

        if (action != null) {
            // Reset to Idle before leaving so that an observer attached later receives Idle, which
            // maps to no action, rather than this navigation again.
            viewModel.errorEvent.post(NfcNavigationOption.Idle)

            NavigationHelper.navigateSafely(this, action)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BrpNfcConfirmationBinding.inflate(inflater, container, false)

        // The key must match the one cleared in onDestroyView. The positive button on the offline
        // dialog retries the commit.
        setResultListener(
            "ErrorOfflineDialog.buttonResult",
            ErrorScreenOption.createListener(
                onPositiveClicked = { commitSession() },
                onNegativeClicked = {},
            ),
        )

        return binding!!.root
    }

    override fun onDestroyView() {
        // Same reset when the view goes, so the next view's observer does not replay Committing or
        // Committed and reopen the dialog or snackbar.
        viewModel.errorEvent.post(NfcNavigationOption.Idle)
        // Drops any stored result so a stale button press is not delivered to the next view.
        parentFragmentManager.clearFragmentResult("ErrorOfflineDialog.buttonResult")
        binding = null

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        analytics.trackEvent(AnalyticsScreen.BrpNfcConfirmation, R.string.device_confirmation_title)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // binding is non-null only between onCreateView and onDestroyView.
        binding!!.viewModel = viewModel
        viewModel.errorEventData.observe(
            viewLifecycleOwner,
            ::handleNavigation,
        )
        binding!!.actionButton.setOnClickListener { commitSession() }

        viewModel.run {
            // If the scan did not succeed the state holders keep their previous values and only an
            // error is logged.
            when (val scan = (nfcScanRepository.scanResult as? NfcScanSuccess)?.nfcScan) {
                is NfcScan ->
                    run {
                        startedState.post(scan.dateOfBirth)
                        successState.post(scan.expiryDate)
                        errorState.post(scan.fullName)
                        finishedState.post(scan.nationality)
                        offlineState.post(scan.photo)

                        logger.info(this.getSimpleClassName(), "Updated LiveData elements")
                    }
                else ->
                    logger.error(
                        this.getSimpleClassName(),
                        "Could not obtain a successfully captured NFC Scan!",
                    )
            }
        }
    }

    /**
     * Called from the action button and from the offline dialog's positive button.
     */
    internal fun commitSession() {
        analytics.trackResourceEvent(R.string.device_confirmation_button_text)

        with(viewModel) {
            val isNetworkAvailable =
                onlineChecker
                    .isOnline()
            val errorEvent = errorEvent

            if (!isNetworkAvailable) {
                logger.error(
                    this.getSimpleClassName(),
                    "Device is currently offline!",
                )

                errorEvent.post(NfcNavigationOption.Offline)
                return@with
            }

            logger.info(this.getSimpleClassName(), "Committing NFC session")

            // Posted before the commit starts so the waiting dialog is up while the call is in
            // flight.
            errorEvent.post(NfcNavigationOption.Committing)
            // Throws if the view model's callback is not a SessionDependencies.
            val nfcSessionRepsitory = callback as SessionDependencies
            val clientSession = nfcSessionRepsitory.sessionStore.clientSession
            // This local logger shadows the injected one; the unqualified logger calls below go to
            // the session dependencies' logger.
            val logger = nfcSessionRepsitory.logger

            if (clientSession != null) {
                when (clientSession.commitStatus) {
                    // An already committed session is not committed again; Committed is posted
                    // straight away, so a retry after going offline cannot commit twice.
                    CommitStatus.ALREADY_COMMITTED -> {
                        this.logger.info(
                            this.getSimpleClassName(),
                            "Session had already been committed",
                        )
                        errorEvent.post(NfcNavigationOption.Committed)

                        logger.info(
                            nfcSessionRepsitory.getSimpleClassName(),
                            "Session already committed!",
                        )
                    }
                    else ->
                        clientSession.commit(
                            {
                                logger.info(
                                    nfcSessionRepsitory.getSimpleClassName(),
                                    "Successfully committed session!",
                                )

                                nfcSessionRepsitory.onCommitSuccess(this@with)
                            },
                            { error ->
                                logger.error(
                                    nfcSessionRepsitory.getSimpleClassName(),
                                    "Session failed to commit!",
                                )

                                onCommitFailure(error)
                            },
                        )
                }
            } else {
                logger.error(
                    nfcSessionRepsitory.getSimpleClassName(),
                    "Session object within repository is null",
                )
            }
        }
    }
}
