/*
 * Shows the passport NFC instructions as a bulleted list and routes the user either to the next
 * step or to the confirm-another-way dialog. Three view models with different scopes work
 * together. A fragment-scoped one holds the instruction strings. An activity-scoped reader model
 * supplies a formatted message. A nav-graph-scoped controller is bound to the layout and emits the
 * options that handleNavigation consumes. The primary action and CONTINUE lead to the same
 * destination and differ only in the analytics event tracked.
 */
package uk.gov.renriria.sdk.passport.nfc.instructions

import app.concurrency.AbstractAnalyticsTracker
import analytics.AnalyticsScreen
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.base.BaseInjectedFragment
import onboarding.navigation.NavModelFactory
import utils.navigate
import app.helpers.applyBulletSpans
import app.passport.instructions.PhotoInstructionsViewModel as NfcViewState
import app.reader.ReaderViewModel
import app.ui.binding.ContentBinding
import javax.inject.Inject
import ui.callbacks.BindingCallback
import ui.dialog.DialogNavigationOption
import ui.dialog.NavOption
import app.navigation.NavigationController
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import uk.gov.renriria.R
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel
import navigation.JourneyAware
import navigation.NavigationOption

class AlroLioInstructionsFragment : BaseInjectedFragment(23), BindingCallback, JourneyAware {

    companion object {
        private const val DIGITAL_IDENTITY_JOURNEY = "document checking application"
        private const val DIGITAL_IDENTITY_ID = "digital identity"
        private val JOURNEY_TYPE: String = DocumentType.NFC_PASSPORT.journeyType
    }

    private var binding: ContentBinding? = null
    private val stateViewModel: NfcViewState by viewModels()
    /**
     * Activity-scoped, so it is shared with other fragments of the same activity and outlives this
     * one.
     */
    private val dataViewModel: ReaderViewModel by viewModels(ownerProducer = { requireActivity() })
    /**
     * Scoped to the passport_nfc_navigation graph, so fragments in that graph share this instance
     * while the graph is on the back stack.
     */
    private val confirmViewModel: NavigationController by navGraphViewModels(R.id.passport_nfc_navigation)

    @Inject
    lateinit var analytics: AbstractAnalyticsTracker
    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    override fun onPrimaryAction() {
        analytics.trackResourceEvent(2131951663)
        navigate(ActionOnlyNavDirections(2131362170))
    }

    override fun handleNavigation(option: NavigationOption) {
        with (confirmViewModel) {
            // Only the DialogNavigationOption values CONTINUE and CONFIRM_ANOTHER_WAY lead
            // anywhere; any other option yields null.
            val directions: NavDirections? = when (option) {
                is DialogNavigationOption -> when (option) {
                    NavOption.CONTINUE -> {
                        analytics.trackResourceEvent(2131951762)
                        ActionOnlyNavDirections(2131362170)
                    }
                    NavOption.CONFIRM_ANOTHER_WAY -> {
                        analytics.trackResourceEvent(2131951788)
                        // Carries the reader model's formatted message plus fixed identifiers for
                        // this primer screen; the aborted model below reuses the same primer
                        // identifier.
                        val model: ConfirmIdentityAnotherWayNavModel =
                            confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                                requireContext(),
                                "DL_ANR_BKPIC_CHECK_CNFRMIDEN",
                                "passport_nfc_primer",
                                dataViewModel.formatMessage(),
                                true
                            )
                        val abortedModel: ConfirmationAbortedNavModel =
                            confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                                requireContext(),
                                "passport_nfc_primer"
                            )
                        GlobalConfirmAnotherWayDirections(model, abortedModel)
                    }
                    else -> null
                }
                else -> null
            }
            directions?.let { navigate(it) }
            // Called after every option, whether or not it produced directions.
            resetNavigation()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ContentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        // Removes any result still stored under this key on the parent fragment manager, so it is
        // not delivered to a listener registered later.
        parentFragmentManager.clearFragmentResult("DrivingPermissionRequestDialogFragment.permissionResult")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged in onViewCreated, so it fires each time the view is created rather than on every
        // resume.
        analytics.trackEvent(
            AnalyticsScreen.AlroLioInstructions,
            2131952107
        )
        binding!!.viewModel = confirmViewModel
        binding!!.lifecycleOwner = viewLifecycleOwner
        with (stateViewModel) {
            instructions.observe(viewLifecycleOwner) { steps ->
                val binding = binding!!
                applyBulletSpans(binding, steps, listOf(binding.titleView, binding.subtitleView, binding.labelView, binding.valueView, binding.footerView))
            }
            // Reset from resources on every view creation; the observer above receives the value
            // once the view lifecycle is started.
            instructions.setValue(
                listOf(
                    resources.getString(2131952102),
                    resources.getString(2131952103),
                    resources.getString(2131952104),
                    resources.getString(2131952105),
                    resources.getString(2131951748)
                )
            )

            with(confirmViewModel.navigationOption) {
                // Each value the controller emits, including one already held when observing
                // starts, is passed to handleNavigation.
                observe(viewLifecycleOwner) { handleNavigation(it) }
            }
        }
    }
}
