/*
 * Shows the details read from a BRP document's chip and lets the user commit the scanning session.
 * Each state posted to the view model's errorEvent becomes a dialog, a snackbar or a navigation.
 * onViewCreated binds the view model, observes errorEvent with handleNavigation, and copies a
 * successful scan into the view model's LiveData. Both the action button and the offline dialog's
 * primary button run commitSession, which checks the network, posts Committing and then commits
 * the client session. handleNavigation resets errorEvent to Idle before each navigation, and
 * onDestroyView does the same before dropping the binding and the offline dialog's result.
 */
package uk.gov.renriria.sdk.brp.nfc.confirmation

import txma.TxmaApiBuilder
import analytics.AnalyticsScreen
import app.helpers.refreshIfVisible
import androidx.fragment.app.setFragmentResultListener as setResultListener
import util.getSimpleClassName
import app.nfc.callbacks.CommitFailure
import app.nfc.callbacks.CommitViewModel
import nfc.scanner.BrpNfcScannerFragmentArgs as NfcConfirmationArgs
import app.nfc.callbacks.NfcState as NfcNavigationOption
import commit.CommitStatus
import ui.snackbar.ShownCallbackHolder
import dialogs.AwaitingConfirmationDialogFragment
import navigation.NavigationHelper
import utils.isDialogShowing
import app.session.SessionDependencies
import navigation.JourneyAware
import navigation.NavigationOption
import ui.navigation.NavigationActions
import ui.navigation.SnackbarFactory
import permissions.PermissionConditions
import logging.Logger
import nfcresult.NfcScanSuccess
import ui.navigation.directions.GlobalOfflineErrorDirections
import ui.navigation.directions.SyncSdkSessionToNfcChipCloneErrorDirections
import app.ui.binding.ProfileBindingBase as BrpNfcConfirmationBinding
import app.concurrency.AbstractAnalyticsTracker as AnalyticsTracker
import txma.TxmaEventType
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import app.context.ComponentManager
import app.di.factories.DocumentCheckComponent
import app.viewmodel2.DelegatingViewModelFactory
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import uk.gov.renriria.repositories.api.chipDocument.nfc.scan.NfcScan
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption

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

    /**
     * Takes its fields from its component, as BaseInjectedFragment does for the passport's chip
     * confirmation: the program writes no injector for this one.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the generated component is not a
        // DocumentCheckComponent, and each provider cast below fails the same way on a mismatch.
        // Because these assignments follow super.onAttach, they replace any values set while super
        // attaches.
        val component = ComponentManager(this).generatedComponent() as DocumentCheckComponent
        logger = component.appComponent.loggerProvider.get() as Logger
        permissionConditions = component.module.permissionConditionsProvider.get() as PermissionConditions
        snackbarFactory = component.module.snackbarFactoryProvider.get() as SnackbarFactory
        txmaApi = component.sessionComponent.txmaApiBuilderProvider.get() as TxmaApiBuilder
        analytics = component.createDocumentSessionParams()
    }

    /**
     * viewModels() below resolves CommitViewModel through this factory, which wraps the default
     * one. requireActivity() throws if the factory is read before the fragment is attached.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    private val logTag = BrpNfcConfirmationFragment::class.java.simpleName
    private val args by navArgs<NfcConfirmationArgs>()
    private val viewModel by viewModels<CommitViewModel>()
    /**
     * A single dialog instance lives as long as the fragment, so Committed refreshes the same
     * dialog that Committing showed.
     */
    private val dialogManager = AwaitingConfirmationDialogFragment()
    /**
     * The binding is non-null only between onCreateView and onDestroyView, and every binding!!
     * below relies on that window.
     */
    private var binding: BrpNfcConfirmationBinding? = null

    /**
     * Each option yields either directions to navigate to, or null when it is handled in place. An
     * unlisted option throws IllegalStateException through error(). For example, NETWORK and any
     * CommitFailure both lead to the general error screen.
     */
    override fun handleNavigation(option: NavigationOption) {
        val action =
            when (option) {
                NfcNavigationOption.ChipCloneDetected ->
                    SyncSdkSessionToNfcChipCloneErrorDirections()
                is CommitFailure,
                NfcNavigationOption.NETWORK,
                ->
                    ActionOnlyNavDirections(R.id.action_global_generalErrorScreen)
                NfcNavigationOption.OFFLINE ->
                    GlobalOfflineErrorDirections(
                        ErrorOfflineDialogArgsModel(DocumentType.BRP),
                    )
                // The dialog is shown only when isDialogShowing reports none, so repeated
                // Committing posts do not show the one instance twice. No navigation follows.
                NfcNavigationOption.Committing -> {
                    if (!childFragmentManager.isDialogShowing()) {
                        dialogManager.show(
                            childFragmentManager,
                            "AwaitingConfirmationDialogFragment",
                        )
                    }
                    null
                }
                // binding!! holds here because the observer is tied to viewLifecycleOwner, so
                // options arrive only while the view exists. The snackbar's callback navigates to
                // startFragment.
                NfcNavigationOption.Committed -> {
                    dialogManager.refreshIfVisible()
                    txmaApi.createApi().send(TxmaEventType.READID_NFC_BILLING_STARTED)

                    snackbarFactory.showSnackbar(
                        anchor = binding!!.contentScroll,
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
                // Idle is the value posted after each navigation and on view teardown, so
                // receiving it does nothing.
                NfcNavigationOption.Idle -> null
                else -> error("Unknown navigation option provided: $option")
            }

        logger.info(logTag, "Handled navigation option: $option")

        // Posting Idle before navigating means an observer attached later, such as when this view
        // is recreated, is handed Idle rather than the same option again.
        if (action != null) {
            viewModel.errorEvent.postValue(NfcNavigationOption.Idle)

            NavigationHelper.navigate(this, action)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BrpNfcConfirmationBinding.inflate(inflater, container, false)

        // The offline error dialog reports its buttons under this key. The primary button retries
        // the commit, and the secondary button does nothing here.
        setResultListener(
            "ErrorOfflineDialog.buttonResult",
            ErrorScreenOption.create(
                onPrimaryButtonHandler = { commitSession() },
                onSecondaryButtonHandler = {},
            ),
        )

        return binding!!.root
    }

    /**
     * Posting Idle stops a stale option from reaching the next view's observer. Clearing the
     * stored result stops a pending button result from reaching a later listener. Nulling the
     * binding drops this fragment's reference to the destroyed view.
     */
    override fun onDestroyView() {
        viewModel.errorEvent.postValue(NfcNavigationOption.Idle)
        parentFragmentManager.clearFragmentResult("ErrorOfflineDialog.buttonResult")
        binding = null

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so the screen is tracked again whenever the fragment comes
        // back to the foreground.
        analytics.trackEvent(AnalyticsScreen.BrpNfcConfirmation, R.string.device_confirmation_title)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.viewModel = viewModel
        // The details arrive after the first bind (posted below): the binding follows them while
        // the view lives, as the passport's chip confirmation does.
        binding!!.lifecycleOwner = viewLifecycleOwner
        viewModel.errorEvent.observe(
            viewLifecycleOwner,
            ::handleNavigation,
        )
        binding!!.actionButton.setOnClickListener { commitSession() }

        viewModel.run {
            // Only an NfcScanSuccess mrzState yields a scan. Any other state, or null, logs an
            // error and leaves the LiveData unset. Inside run, this is the view model, so the log
            // tag is the view model's class name.
            when (val scan = (nfcSessionReader.mrzState as? NfcScanSuccess)?.nfcScan) {
                is NfcScan ->
                    run {
                        // Fields are paired with LiveData as written: dateOfBirth goes into
                        // startedData, expiryDate into successData, fullName into errorData,
                        // nationality into finishedData and photo into offlineData.
                        startedData.postValue(scan.dateOfBirth)
                        successData.postValue(scan.expiryDate)
                        errorData.postValue(scan.fullName)
                        finishedData.postValue(scan.nationality)
                        offlineData.postValue(scan.photo)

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
     * Inside with(viewModel), bare names such as onlineChecker, nfcScanner and onCommitFailure
     * resolve on the view model first. The local errorEvent and logger below shadow their
     * namesakes.
     */
    internal fun commitSession() {
        analytics.trackResourceEvent(R.string.device_confirmation_button_text)

        with(viewModel) {
            val isNetworkAvailable =
                onlineChecker
                    .hasAllowedTransport()
            val errorEvent = errorEvent

            // When offline, the method posts OFFLINE, which opens the offline error dialog for
            // DocumentType.BRP. return@with leaves the block, and because with is the method's
            // last statement, it also ends the method.
            if (!isNetworkAvailable) {
                logger.error(
                    this.getSimpleClassName(),
                    "Device is currently offline!",
                )

                errorEvent.postValue(NfcNavigationOption.OFFLINE)
                return@with
            }

            logger.info(this.getSimpleClassName(), "Committing NFC session")

            // Committing is posted before the session is read, so the waiting dialog is requested
            // even when the session turns out to be null or already committed.
            errorEvent.postValue(NfcNavigationOption.Committing)
            // Throws if the view model's session listener is not a SessionDependencies.
            val nfcSessionRepsitory = nfcScanner as SessionDependencies
            val clientSession = nfcSessionRepsitory.readIdSession.readIdSession
            // From this line on, a bare logger means the repository's logger, while this.logger
            // reaches the view model's logger.
            val logger = nfcSessionRepsitory.logger

            if (clientSession != null) {
                // A session whose status is already COMMITTED is not committed again: Committed is
                // posted straight away. Any other status calls commit with a success callback and
                // a failure callback.
                when (clientSession.getCommitStatus()) {
                    CommitStatus.COMMITTED -> {
                        this.logger.info(
                            this.getSimpleClassName(),
                            "Session had already been committed",
                        )
                        errorEvent.postValue(NfcNavigationOption.Committed)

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

                                // onCommitSuccess receives the view model, through this@with, not
                                // the fragment.
                                nfcSessionRepsitory.onCommitSuccess(this@with)
                            },
                            { error ->
                                logger.error(
                                    nfcSessionRepsitory.getSimpleClassName(),
                                    "Session failed to commit!",
                                )

                                // onCommitFailure resolves on the view model receiver and is
                                // passed the error reported by commit.
                                onCommitFailure(error)
                            },
                        )
                }
            } else {
                logger.error(
                    nfcSessionRepsitory.getSimpleClassName(),
                    "Session object within repository is null",
                )
                // A null session is reported as NETWORK, which handleNavigation sends to the
                // general error screen, the same screen a CommitFailure reaches.
                errorEvent.postValue(NfcNavigationOption.NETWORK)
            }
        }
    }
}
