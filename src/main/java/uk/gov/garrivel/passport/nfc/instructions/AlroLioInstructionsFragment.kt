/*
 * Shows the bulleted instructions that come before passport NFC scanning and routes the user on
 * from there. Button choices arrive through the nav-graph-scoped buttonViewModel.selectedOption
 * and are handled in onOptionSelected. Primary goes to the scanner, and Secondary builds models
 * for the confirm-identity-another-way flow. Each choice is logged to analytics before navigating,
 * and the selection is reset afterwards. Back navigation also logs first and then goes explicitly
 * to photo confirmation rather than relying on the default back behaviour.
 */
package uk.gov.garrivel.passport.nfc.instructions

import analytics.AnalyticsLogger
import analyticsevents.AnalyticsEvent
import analyticsparams.ButtonClickParam
import analyticsparams.DocumentTypeParam
import analyticsparams.ScreenViewParam
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import androidx.navigation.navGraphViewModels
import base.BaseFragment
import databinding.FragmentPassportNfcInstructionsBinding
import helpers.createConfirmationAbortedNavModel
import helpers.getAnalyticsString
import instructions.InstructionsButtonOption
import instructions.InstructionsButtons
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import navigation.NavigationCompanion
import navigationhelpers.navigateSafely
import permissions.PermissionConditions
import ui.BackNavigable
import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel
import uk.gov.garrivel.ui.presentation.instructions.InstructionsButtonViewModel

class AlroLioInstructionsFragment : BaseFragment(9), BackNavigable, JourneyOptionHandler {

    val viewModel: AlroLioInstructionsViewModel by viewModels()

    /**
     * Scoped to the alroLioInstructions nav graph, so this view model and its selection
     * outlive this fragment's view while that graph is on the back stack.
     */
    val buttonViewModel: InstructionsButtonViewModel by navGraphViewModels(R.id.alroLioInstructions)

    var binding: FragmentPassportNfcInstructionsBinding? = null

    /**
     * Fragment-scoped and used only as an argument when building the another-way navigation model.
     */
    val webUrlViewModel: WebUrlViewModel by viewModels()

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    override fun onOptionSelected(option: JourneyOption) {
        var navDirections: NavDirections? = null
        // Options that are not InstructionsButtonOption, or are neither Primary nor Secondary,
        // leave navDirections null, so only the selection reset runs.
        if (option is InstructionsButtonOption) {
            if (option == InstructionsButtons.Primary) {
                analyticsLogger.log(
                    permissionConditions,
                    AnalyticsEvent.from(
                        documentTypeProperty,
                        ButtonClickParam(
                            resources.getAnalyticsString(
                                requireContext(),
                                R.string.continueButton
                            ),
                            "NFC_INSTRUCTION",
                            body = "submit form"
                        )
                    )
                )
                navDirections = ActionOnlyNavDirections(R.id.fromNfcInstructionsToScanner)
            } else if (option == InstructionsButtons.Secondary) {
                analyticsLogger.log(
                    permissionConditions,
                    AnalyticsEvent.from(
                        documentTypeProperty,
                        ButtonClickParam(
                            resources.getAnalyticsString(
                                requireContext(),
                                R.string.drivingQuanoMexSubButton
                            ),
                            "NFC_INSTRUCTION",
                            body = "submit form"
                        )
                    )
                )
                // The context is captured once and passed to the model builder in two argument
                // positions.
                val context = requireContext()
                // Builds the navigation model for confirming identity another way
                val anotherWayModel: ConfirmIdentityAnotherWayNavModel = org.bouncycastle.jcajce.provider.digest.a_2.s(
                    webUrlViewModel,
                    context,
                    "requireContext()",
                    context,
                    "DL_ANR_BKPIC_CHECK_CNFRMIDEN",
                    "passport_nfc_primer",
                    true
                )
                // Uses the same "passport_nfc_primer" value as the another-way model, and both
                // models go together into confirmAnotherWayDirections.
                val abortedModel: ConfirmationAbortedNavModel = createConfirmationAbortedNavModel(
                    requireContext(),
                    "passport_nfc_primer"
                )
                navDirections = NavigationCompanion.confirmAnotherWayDirections(anotherWayModel, abortedModel)
            }
        }

        navDirections?.let { navigateSafely(it) }

        // buttonViewModel outlives this view while its graph is on the back stack. Without this
        // reset, a recreated view observing selectedOption could be handed the old choice again
        // and navigate twice.
        buttonViewModel.resetSelection()
    }

    /**
     * Logs the back press as a button click and then navigates to photo confirmation explicitly
     * instead of popping the back stack.
     */
    override fun onBackPressed() {
        analyticsLogger.log(
            permissionConditions,
            AnalyticsEvent.from(
                documentTypeProperty,
                ButtonClickParam("Back pressed", "NFC_INSTRUCTION", body = "submit form")
            )
        )

        navigateSafely(ActionOnlyNavDirections(R.id.fromNfcInstructionsToPhotoConfirmation))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentPassportNfcInstructionsBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        // Removes any fragment result listener registered under this key when the view goes away,
        // so a result delivered later does not reach a listener with no view.
        clearFragmentResultListener("DrivingPermissionRequestDialogFragment.permissionResult")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logged in onViewCreated rather than onResume, so the screen view is recorded once per
        // view creation and not on each return to the foreground.
        analyticsLogger.log(
            permissionConditions,
            AnalyticsEvent.from(
                ScreenViewParam(
                    "AlroLioInstructionsFragment",
                    "NFC_INSTRUCTION",
                    resources.getAnalyticsString(
                        requireContext(),
                        R.string.nfcInstructionTitle
                    )
                ),
                documentTypeProperty
            )
        )

        // Binds the graph-scoped button view model into the layout. With viewLifecycleOwner set,
        // LiveData-backed bindings stop updating once the view is destroyed.
        binding!!.buttonViewModel = buttonViewModel
        binding!!.lifecycleOwner = viewLifecycleOwner

        // The bullet list is regenerated from the whole list each time items emits, so bullets are
        // replaced rather than appended.
        viewModel.items.observe(viewLifecycleOwner) {
            binding!!.bulletList.generateBullets(it)
        }

        // Four instruction bullets followed by the completion guidelines, resolved from resources
        // at view creation so they follow the current configuration.
        viewModel.items.j(
            listOf(
                resources.getString(R.string.nfcInstructionBullet0),
                resources.getString(R.string.nfcInstructionBullet1),
                resources.getString(R.string.nfcInstructionBullet2),
                resources.getString(R.string.nfcInstructionBullet3),
                resources.getString(R.string.completionGuidelines)
            )
        )

        // Every emitted selection is routed through onOptionSelected, which resets the selection
        // after handling it.
        buttonViewModel.selectedOption.observe(viewLifecycleOwner) { option ->
            onOptionSelected(option)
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
