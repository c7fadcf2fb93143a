/*
 * Shows the face-scan instructions (heading, three bulleted lines, a reason and three buttons) and
 * logs a screen-view analytics event once the view is created. Start and alternate button clicks
 * reach the fragment as JourneyOption values from the nav-graph-scoped button view model.
 * navigate() turns these into a route either to the face scanner or to the confirm-another-way
 * dialog, and then resets that view model. The link button leads to a start-again screen chosen by
 * document type. requiredParameters is set in onViewCreated and read by the click handlers, so
 * clicks must come after view creation.
 */
package uk.gov.garrivel.face.instructions

import accessibility.TranslationsListener
import analytics.AnalyticsLogger
import android.content.res.Resources
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import backpress.PreventBackClicks
import databinding.FaceScanInstructionsBinding
import events.AnalyticsEvent
import features.FeatureFlags
import flags.FeatureFlag
import fragments.BaseFragment
import helpers.ConfirmAnotherWayNavModels
import helpers.ConfirmationAbortedNavModels
import helpers.LocalizedStrings
import instructionsnav.FaceScanInstructionsFragmentDirections
import javax.inject.Inject
import journey.JourneyOption
import journey.SpanningLinkButtonEventHandler
import navutils.NavigationHelper
import options.InstructionsOption
import options.IproovOption
import params.ButtonClickParams
import params.RequiredAnalyticsParams
import params.ScreenViewParams
import permissions.PermissionConditions
import screens.NavGraphDirections
import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel
import uk.gov.garrivel.ui.presentation.instructions.InstructionsButtonViewModel
import utils.ThemeAttributes

class FaceScanInstructionsFragment : BaseFragment(), PreventBackClicks, SpanningLinkButtonEventHandler {

    /**
     * This view model is scoped to the faceScanInstructions navigation graph, so it lives as long
     * as that graph's back stack entry rather than this fragment.
     */
    private val instructionsButtonViewModel: InstructionsButtonViewModel by hiltNavGraphViewModels(R.id.faceScanInstructions)

    /**
     * This view model is scoped to the activity, so its document type reader and session starter
     * are shared with other fragments in the same activity that request it.
     */
    private val viewModel: FaceScanInstructionsViewModel by activityViewModels()
    private val webUrlViewModel: WebUrlViewModel by viewModels()

    @Inject
    lateinit var featureFlags: FeatureFlags

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * If this is read before onViewCreated has assigned it, an
     * UninitializedPropertyAccessException is thrown.
     */
    private lateinit var requiredParameters: RequiredAnalyticsParams

    private var binding: FaceScanInstructionsBinding? = null
    private val logTag = "FaceScanInstructionsFragment"

    private val titleResId = R.string.faceScanInstructionsTitle
    private val startButtonResId = R.string.startButton
    private val linkButtonResId = R.string.faceScanInstructionsLinkButton
    /**
     * This string labels the alternate button and is also the label logged when the ANOTHER_WAY
     * option is chosen.
     */
    private val subButtonResId = R.string.drivingQuanoMexSubButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FaceScanInstructionsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requiredParameters = RequiredAnalyticsParams(viewModel.documentTypeReader.documentType)

        binding!!.apply {
            // This gives the layout's data-binding variable the button view model, and the
            // lifecycle owner lets the bound LiveData update the views.
            viewModel = instructionsButtonViewModel
            lifecycleOwner = viewLifecycleOwner

            heading.text = resources.getString(titleResId)
            openGarsavexButton.text = resources.getString(startButtonResId)
            alternateButton.text = resources.getString(subButtonResId)
            linkButton.text = resources.getString(linkButtonResId)

            val rawBullets: List<String> = listOf(
                resources.getString(R.string.faceScanInstructionsBullet0),
                resources.getString(R.string.faceScanInstructionsBullet1),
                resources.getString(R.string.faceScanInstructionsBullet2)
            )

            val theme = requireContext().theme
            // prefix each bullet with a bullet span in the primary colour
            val bullets = rawBullets.map { bullet ->
                val gapWidth = Resources.getSystem().displayMetrics.density * 20.0f
                SpannableString(bullet).apply {
                    // The span covers the whole string from 0 to its length and uses the theme's
                    // primary colour with an 8 px bullet radius. SPAN_EXCLUSIVE_EXCLUSIVE keeps
                    // text inserted at either edge outside the span.
                    setSpan(
                        BulletSpan(gapWidth.toInt(), ThemeAttributes.getColor(R.attr.colorPrimary, theme), 8),
                        0,
                        bullet.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }.toList()
            // These indices match the three strings built above, so adding a bullet needs both a
            // new string and a new view here.
            bullets0.text = bullets[0]
            bullets1.text = bullets[1]
            bullets2.text = bullets[2]

            reason.text = getString(R.string.faceScanInstructionsReason)
        }

        // log screen name and strings/content to analytics
        val event = AnalyticsEvent.of(
            ScreenViewParams(
                logTag,
                "JALLELOR_INSTRUCTION",
                LocalizedStrings.getString(resources, requireContext(), titleResId)
            ),
            requiredParameters
        )
        analyticsLogger.log(permissionConditions, event)

        // register for button clicks
        instructionsButtonViewModel.navigationEvent.observe(viewLifecycleOwner) { navigate(it) }

        // register for link clicks
        binding!!.linkButton.setOnClickListener { onSpanningLinkButtonClick() }

        ViewCompat.setAccessibilityDelegate(binding!!.linkButton, TranslationsListener.newInstance())

        // With GARSAVEX enabled, a session start is tried as soon as the view is created. When
        // offline, only an error is logged and no session is started here.
        if (featureFlags.isFlagEnabled(FeatureFlag.GARSAVEX)) {
            val faceScanViewModel = viewModel
            if (!faceScanViewModel.onlineChecker.isOnline()) {
                faceScanViewModel.logger.error("FaceScanInstructionsViewModel", "Device is currently offline!")
            } else {
                faceScanViewModel.garsavexSessionStarter.start(faceScanViewModel)
            }
        }
    }

    override fun navigate(option: JourneyOption) {
        // directions stays null for any option other than START or ANOTHER_WAY. In that case
        // nothing navigates and the button view model is not reset.
        var directions: NavDirections? = null
        if (option is InstructionsOption) {
            if (option == IproovOption.START) {
                // log button click to analytics
                val event = AnalyticsEvent.of(
                    ButtonClickParams(
                        LocalizedStrings.getString(resources, requireContext(), startButtonResId),
                        "JALLELOR_INSTRUCTION"
                    ),
                    requiredParameters
                )
                analyticsLogger.log(permissionConditions, event)
                // Before leaving for the scanner, the start-button label is logged with the
                // required parameters passed as a separate argument.
                directions = FaceScanInstructionsFragmentDirections.actionFaceScanInstructionsToFaceScanner(100)
            } else if (option == IproovOption.ANOTHER_WAY) {
                // The key depends on the document type, so BRP gives "BRP_ANR_SCANINST_CNFRMIDEN".
                val screenKey = confirmAnotherWayKey(viewModel.documentTypeReader.documentType)

                // log button click to analytics
                val event = AnalyticsEvent.of(
                    ButtonClickParams(
                        LocalizedStrings.getString(resources, requireContext(), subButtonResId),
                        "JALLELOR_INSTRUCTION",
                        "navigation",
                        "submit form",
                        requiredParameters
                    )
                )
                analyticsLogger.log(permissionConditions, event)

                // Both navigation models are tagged with "face_scan_instructions" as the screen
                // they were opened from.
                val anotherWayModel: ConfirmIdentityAnotherWayNavModel = ConfirmAnotherWayNavModels.create(
                    webUrlViewModel,
                    requireContext(),
                    screenKey,
                    "face_scan_instructions",
                    true
                )
                val abortedModel: ConfirmationAbortedNavModel =
                    ConfirmationAbortedNavModels.create(requireContext(), "face_scan_instructions")
                directions = NavGraphDirections.actionConfirmIdentityAnotherWay(anotherWayModel, abortedModel)
            }
        }
        if (directions != null) {
            // The button view model is reset only after navigation has been requested, and only
            // when a route was chosen.
            NavigationHelper.safeNavigate(this, directions)
            instructionsButtonViewModel.reset()
        }
    }

    override fun onSpanningLinkButtonClick() {
        // This when must name every DocumentType value, so a new value needs a branch here and in
        // confirmAnotherWayKey. UNDEFINED falls back to the driving-licence journey. BRP gets its
        // own journey but reuses the passport start-again text, so NFC_PASSPORT and BRP show the
        // same content string.
        val (destinationId, contentResId) = when (viewModel.documentTypeReader.documentType) {
            DocumentType.UNDEFINED,
            DocumentType.DRIVING_LICENCE -> R.id.syncSdkSessionToDrivingLicenceJourney to R.string.startAgainContentFromLicenceScan
            DocumentType.NFC_PASSPORT -> R.id.syncSdkSessionToPassportJourney to R.string.startAgainContentFromPassportScan
            DocumentType.BRP -> R.id.syncSdkSessionToBrpJourney to R.string.startAgainContentFromPassportScan
        }
        NavigationHelper.safeNavigate(
            this,
            NavGraphDirections.actionStartAgain(destinationId, contentResId, "JALLELOR_INSTRUCTION")
        )
    }

    companion object {
        // screen key for the "confirm identity another way" journey, per document type
        fun confirmAnotherWayKey(documentType: DocumentType): String = when (documentType) {
            // UNDEFINED shares the driving-licence key, matching the driving-licence fallback in
            // onSpanningLinkButtonClick.
            DocumentType.DRIVING_LICENCE,
            DocumentType.UNDEFINED -> "DL_ANR_SCANINST_CNFRMIDEN"
            DocumentType.NFC_PASSPORT -> "PP_ANR_SCANINST_CNFRMIDEN"
            DocumentType.BRP -> "BRP_ANR_SCANINST_CNFRMIDEN"
        }
    }
}
