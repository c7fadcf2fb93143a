/*
 * Walks the user through numbered NFC instruction pages for a BRP before scanning, drawing each
 * page in a ComposeView. The view model's attempts counter is the page index. renderContent logs a
 * screen view for that page's title and recomposes InstructionPage with it; onCreate can jump the
 * counter forward, and onNavigateBack moves it back one. Options posted to the view model's
 * navigationEvents are observed from onViewCreated and acted on in handleJourneyOption, which
 * re-renders for RETRY and otherwise navigates and swaps in a fresh EventLiveData. The BRC feature
 * flag selects which set of instruction pages is used.
 */
package uk.gov.garrivel.brp.nfc.instructions

import ah.NavGraphDirections
import al.FeatureFlag
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import ch.AnalyticsEntity
import dagger.hilt.android.AndroidEntryPoint
import dh.AnalyticsLogger
import eh.RequiredAnalyticsParams
import eh.ScreenViewAnalyticsParams
import hh.BaseFragment
import hn.BackNavigable
import `in`.EventLiveData
import javax.inject.Inject
import jh.InstructionsNavArgs
import jh.NavigationOption
import jh.NfcAbortedNavModel
import jh.instructionPages
import k6.confirmationAbortedNavModel
import k6.getString
import ni.FeatureFlags
import nn.navigate
import oi.PermissionConditions
import q0.InstructionPage
import rn.JourneyOption
import rn.JourneyOptionHandler
import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel

@AndroidEntryPoint
internal class BrpNfcInstructionsFragment :
    BaseFragment(4),
    BackNavigable,
    JourneyOptionHandler {
    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var featureFlags: FeatureFlags

    private val viewModel: BrpNfcInstructionsViewModel by viewModels()
    /**
     * Supplies startAtPhotoStep, read once in onCreate.
     */
    private val navArgs: InstructionsNavArgs by navArgs()
    private val webUrlViewModel: WebUrlViewModel by viewModels()

    /**
     * Created in onCreateView before renderContent runs; renderContent reads it, so calling
     * renderContent earlier would throw an UninitializedPropertyAccessException.
     */
    private lateinit var composeView: ComposeView

    /**
     * Renders the composable instruction content
     *
     * @return The composed view
     */
    private fun renderContent(): View {

        val attempt = viewModel.attempts

        // The screen name comes from the current page's title resource through screenNameForTitle,
        // and the resolved title string is sent with the same event.
        analyticsLogger.logEvents(
            permissionConditions,
            instructionPages(featureFlags.isEnabled(FeatureFlag.BRC))[attempt].titleRes.let { title ->
                AnalyticsEntity.create(
                    ScreenViewAnalyticsParams(
                        "BrpNfcInstructionsFragment",
                        title.screenNameForTitle(),
                        resources.getString(requireContext(), title)
                    ),
                    documentTypeInfo
                )
            }
        )

        // Replaces the content of the same ComposeView, so RETRY redraws in place without creating
        // a new view.
        composeView.setContent {
            InstructionPage(attempt, this)
        }

        return composeView
    }

    override fun onNavigateBack() {
        // Example: attempts 3 gives 2, which is stored and followed by RETRY to redraw page 2;
        // attempts 0 gives -1, which leaves attempts at 0 and posts BACK_TO_WEB instead.
        val attempt = viewModel.attempts - 1

        viewModel.run {
            navigationEvents.value = if (attempt < 0) {
                NavigationOption.BACK_TO_WEB
            } else {
                this.attempts = attempt

                NavigationOption.RETRY
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Starting at the photo step sets the page index to 4 before any view exists, so the first
        // render shows that page.
        if (navArgs.startAtPhotoStep) {
            instructionPages(featureFlags.isEnabled(FeatureFlag.BRC))
            viewModel.attempts = 4
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Create a fragment-local ComposeView instance for our Composables
        composeView =
            ComposeView(requireContext())

        return renderContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.navigationEvents.observe(viewLifecycleOwner) {
            handleJourneyOption(it)
        }
    }

    override fun handleJourneyOption(option: JourneyOption) {
        when (option) {
            NavigationOption.BACK_TO_WEB -> {
                findNavController()
                    .run {
                        // Pops back to the photo confirmation screen and keeps it on the stack; if
                        // it is not in the back stack, the fragment navigates up one level
                        // instead.
                        if (!popBackStack(R.id.brpPhotoConfirmationFragment, false)) {
                            navigateUp()
                        }
                    }

                // A fresh EventLiveData replaces the observed one; the observer added in
                // onViewCreated stays on the old instance, and the new one is observed only once
                // the view is created again.
                viewModel.navigationEvents = EventLiveData()
            }
            NavigationOption.CONFIRM_ANOTHER_WAY -> {
                val context = requireContext()

                // The current page index is built into the analytics names, e.g. attempts 2 gives
                // "brp_nfc_instructions_page_2".
                navigate(
                    NavGraphDirections.actionConfirmAnotherWay(
                        ConfirmIdentityAnotherWayNavModel(
                            webUrlViewModel,
                            context,
                            "BRP_INST_IDEN",
                            analyticsEntityType = "brp_nfc_instructions_page_${viewModel.attempts}",
                            isFromEarlyIdentityCheck = true
                        ),
                        confirmationAbortedNavModel(
                            requireContext(),
                            "brp_nfc_instructions_page_${viewModel.attempts}"
                        )
                    )
                )
                viewModel.navigationEvents = EventLiveData()
            }
            NavigationOption.ABORT -> {
                navigate(NfcAbortedNavModel(100))

                viewModel.navigationEvents = EventLiveData()
            }
            NavigationOption.RETRY -> {
                // Re-logs the screen view and redraws the current page. The returned view is
                // ignored because the ComposeView is already in place. navigationEvents is kept
                // here, so the observer keeps listening.
                renderContent()
            }
        }
    }

    companion object {

        private val documentTypeInfo = RequiredAnalyticsParams(DocumentType.BRP)

        /**
         * BRP and BRC first and second titles share screen names, the third and fourth names apply
         * only to the BRP titles, and any other id falls back to "NFC_INSTRUCTION".
         */
        fun @receiver:StringRes Int.screenNameForTitle() : String {
            return when (this) {
                R.string.brpNfcInstructionFirstTitle, R.string.brcNfcInstructionFirstTitle -> "NFC_INSTRUCTION_PREP"
                R.string.brpNfcInstructionSecondTitle, R.string.brcNfcInstructionSecondTitle -> "NFC_INSTRUCTION_TOP"
                R.string.brpNfcInstructionThirdTitle -> "NFC_INSTRUCTION_POSITION"
                R.string.brpNfcInstructionFourthTitle -> "NFC_START_SCAN"

                else -> "NFC_INSTRUCTION"
            }
        }
    }
}
