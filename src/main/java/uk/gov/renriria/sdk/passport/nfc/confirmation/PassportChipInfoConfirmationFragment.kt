/*
 * Shows the personal details read from a passport chip and reacts to the navigation events of the
 * confirmation flow. onViewCreated binds the ErrorReporter view model and copies name,
 * nationality, dates and photo from a successful NFC session into it. It also subscribes
 * handleNavigation to the model's navigationEvents. handleNavigation turns each option into an
 * analytics event, a dialog change, a snackbar or a navigation target. The binding is only
 * non-null between onCreateView and onDestroyView, so every binding!! access needs the view to
 * still exist.
 */
package uk.gov.renriria.sdk.passport.nfc.confirmation

import app.concurrency.AbstractAnalyticsTracker
import analytics.AnalyticsScreen
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.base.BaseInjectedFragment
import dialogs.AwaitingConfirmationDialogFragment
import nfcresult.NfcScanSuccess
import events.EventLiveData
import nfcerrors.ErrorReporter
import app.helpers.refreshIfVisible
import utils.isDialogShowing
import utils.navigate
import databinding.FragmentPassportChipConfirmationBinding
import javax.inject.Inject
import txma.TxmaApiBuilder
import txma.TxmaEventType
import ui.snackbar.ShownCallbackHolder
import ui.navigation.NavigationActions
import ui.navigation.SnackbarFactory
import ui.navigation.directions.GlobalToGenericErrorDirections
import ui.navigation.directions.SyncSdkSessionToNfcChipCloneErrorDirections
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import navigation.JourneyAware
import navigation.NavigationOption

class PassportChipInfoConfirmationFragment : BaseInjectedFragment(22), JourneyAware {

    companion object {
        private const val DIGITAL_IDENTITY_JOURNEY = "document checking application"
        private const val DIGITAL_IDENTITY_ID = "digital identity"
        private val JOURNEY_TYPE: String = DocumentType.NFC_PASSPORT.journeyType
    }

    /**
     * Nullable and cleared in onDestroyView so the fragment does not hold the destroyed view
     * hierarchy; read with !! from onViewCreated and handleNavigation.
     */
    private var binding: FragmentPassportChipConfirmationBinding? = null

    @Inject
    lateinit var analytics: AbstractAnalyticsTracker
    private val viewModel: ErrorReporter by viewModels()
    @Inject lateinit var txmaApi: TxmaApiBuilder
    @Inject lateinit var snackbarFactory: SnackbarFactory

    /**
     * A single dialog instance per fragment: AWAITING_CONFIRMATION shows it, and later options
     * refresh this same instance through refreshIfVisible.
     */
    private val awaitingConfirmationDialog = AwaitingConfirmationDialogFragment()

    override fun handleNavigation(option: NavigationOption) {
        val directions: NavDirections? = when (option) {
            is CommitResult -> {
                awaitingConfirmationDialog.refreshIfVisible()
                analytics.trackResourceEvent(2131952108)

                when {
                    // On failure the error screen gets the fragment name, the stage "Commit" and
                    // the exception message, falling back to "Commit failure" when the message is
                    // null.
                    option.success -> ActionOnlyNavDirections(2131362175)
                    else -> GlobalToGenericErrorDirections(
                        "PassportChipInfoConfirmationFragment",
                        "Commit",
                        option.error.message ?: "Commit failure"
                    )
                }
            }
            PassportConfirmationOption.CONFIRMED -> {
                analytics.trackResourceEvent(2131952108)
                awaitingConfirmationDialog.refreshIfVisible()

                // Sent as soon as CONFIRMED arrives, whether or not the snackbar's callback later
                // navigates.
                txmaApi.createApi().send(TxmaEventType.READID_NFC_BILLING_STARTED)

                // Returns no directions; moving on is left to the navigation action wrapped in the
                // ShownCallbackHolder given to the snackbar.
                snackbarFactory.showSnackbar(
                    binding!!.passportChipInfoConfirmationLayout,
                    resources.getString(2131952539),
                    ShownCallbackHolder(
                        NavigationActions.create(this, ActionOnlyNavDirections(2131362642)) {}
                    )
                )

                null
            }
            PassportConfirmationOption.AWAITING_CONFIRMATION -> {
                // Skips showing when the child fragment manager already reports a dialog, so a
                // repeated AWAITING_CONFIRMATION does not stack a second copy.
                if (!childFragmentManager.isDialogShowing()) {
                    awaitingConfirmationDialog.show(childFragmentManager, "AwaitingConfirmationDialogFragment")
                }
                null
            }
            PassportConfirmationOption.CHIP_CLONE_DETECTED -> {
                analytics.trackResourceEvent(2131952108)
                SyncSdkSessionToNfcChipCloneErrorDirections()
            }
            else -> null
        }
        // Null directions mean no navigation here; this covers CONFIRMED, AWAITING_CONFIRMATION
        // and any option not matched above.
        directions?.let { navigate(it) }

        // The event source is replaced for every option except the awaiting-confirmation one
        if (option !in listOf(PassportConfirmationOption.AWAITING_CONFIRMATION)) {
            viewModel.navigationEvents = EventLiveData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentPassportChipConfirmationBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the screen view is logged again each time the user returns to
        // this screen.
        analytics.trackEvent(AnalyticsScreen.AlroLioConfirmation, 2131952113)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.viewModel = viewModel
        binding!!.lifecycleOwner = viewLifecycleOwner
        // The cancel button reaches the view model through the binding, which is the same instance
        // that was just assigned.
        binding!!.actionButton.setOnClickListener {
            binding!!.viewModel!!.cancel()
        }

        with(viewModel) {
            navigationEvents.observe(viewLifecycleOwner, this@PassportChipInfoConfirmationFragment::handleNavigation)
            val result = repository.getChippedDocNfcSession()
            // Any result other than NfcScanSuccess leaves the fields with the values the view
            // model already holds.
            if (result is NfcScanSuccess) {
                val scan = result.nfcScan
                fullName.value = scan.fullName
                nationality.value = scan.nationality
                dateOfBirth.value = scan.dateOfBirth
                expiryDate.value = scan.expiryDate
                photo.value = scan.photo
            }
        }
    }
}
