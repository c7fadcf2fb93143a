/*
 * Shows the passport photo instructions, asks for camera permission when the user continues, and
 * routes the other choices to alternative-identity or error screens. onCreateView registers the
 * camera permission launcher against the injected ActivityResultRegistry and listens for the
 * permission request fragment's result, and onDestroyView unregisters that launcher. onViewCreated
 * fills the bullet list through viewModel.events and sends instructionsModel.navigationEvent to
 * onJourneyOption. It then either logs the screen event, sends the user to the analytics
 * rationale, or checks for an NFC adapter. onJourneyOption builds at most one NavDirections and
 * navigates once at the end, while CONTINUE only launches the camera permission request.
 */
package uk.gov.garrivel.passport.photo.instructions

import analytics.AnalyticsLogger
import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentPassportPhotoInstructionsBinding
import events.ChoiceFactory
import helpers.createConfirmIdentityAnotherWayNavModel
import helpers.createConfirmationAbortedNavModel
import helpers.resolveString
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import logging.AppLogger
import navgraph.NavGraphDirections
import navutils.NavigationHelper
import params.ButtonClickParams
import params.DocumentTypeParams
import params.RequiredAnalyticsParams
import permissionlogic.PermissionHelperState
import permissions.PermissionConditions
import photoinstructions.CameraPermissionCallback
import photoinstructions.PhotoInstructionsNavigation
import photooptions.PhotoOption
import uk.gov.garrivel.R
import uk.gov.garrivel.analytics.api.permissions.AnalyticsPermissions
import uk.gov.garrivel.features.api.permissions.AndroidPermissions
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.instructions.InstructionsButtonViewModel
import uk.gov.garrivel.utils.dialogs.permission.NavigationOption

@AndroidEntryPoint
class PassportPhotoInstructionsFragment :
    Fragment(),
    JourneyOptionHandler {

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var logger: AppLogger

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    private var _binding: FragmentPassportPhotoInstructionsBinding? = null
    private val binding get() = _binding!!
    /**
     * Assigned in onCreateView, so onJourneyOption(CONTINUE) before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraActivityResult: ActivityResultLauncher<String>
    private lateinit var cameraPermissionLogic: PermissionHelperState
    private val viewModel: PassportPhotoInstructionsViewModel by viewModels()
    /**
     * Scoped to the passportPhotoInstructions navigation graph, so every destination in that graph
     * shares this instance and its navigation state, unlike the fragment-scoped viewModel.
     */
    private val instructionsModel: InstructionsButtonViewModel by hiltNavGraphViewModels(R.id.passportPhotoInstructions)
    private val _tag = "PassportPhotoInstructionsFragment"
    /**
     * Registration is wrapped in a lambda and run from onViewCreated. Whenever the analytics
     * permission screen returns a result, instructionsModel is reset, whatever the result holds.
     */
    private val fragmentResultListenerAction: () -> Unit = {
        setFragmentResultListener("AnalyticsPermissionFragment.permissionResult") { _, _ ->
            instructionsModel.reset()
        }
    }
    private val cameraPermissionListener = CameraPermissionCallback(this)
    private val webUrlViewModel: WebUrlViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = FragmentPassportPhotoInstructionsBinding.inflate(inflater, container, false)

        // Uses the injected registry, not the activity's default one. The callback comes from the
        // CAMERA permission and reports through cameraPermissionListener.
        cameraActivityResult = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            activityResultRegistry,
            AndroidPermissions.CAMERA.generateActivityResultCallback(permissionConditions, cameraPermissionListener)
        )
        // Wraps the same launcher, and onDestroyView unregisters it through this object.
        cameraPermissionLogic = PermissionHelperState(cameraActivityResult, logger, permissionConditions)

        // The listener is given two actions, one that requests camera permission again and one
        // that resets instructionsModel.
        setFragmentResultListener(
            "PassportPermissionRequestFragment.permissionResult",
            NavigationOption.resultListener(
                { cameraActivityResult.launch(AndroidPermissions.CAMERA.toString()) },
                { instructionsModel.reset() }
            )
        )
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        clearFragmentResultListener("DrivingPermissionRequestDialogFragment.permissionResult")
        clearFragmentResultListener("AnalyticsPermissionFragment.permissionResult")
        // Each onCreateView registers a new launcher, so this unregister pairs each registration
        // with the view it belongs to.
        cameraPermissionLogic.launcher.unregister()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewModel = instructionsModel
        binding.lifecycleOwner = viewLifecycleOwner
        // The observer is attached before the value is set, so showInstructions runs at once with
        // the four bullet strings below.
        viewModel.events.observe(viewLifecycleOwner, ::showInstructions)
        viewModel.events.value = listOf(
            resources.getString(R.string.frontPassportInstructionBullet0),
            resources.getString(R.string.frontPassportInstructionBullet1),
            resources.getString(R.string.greenFrameGuidelines),
            resources.getString(R.string.frontPassportInstructionBullet3)
        )
        instructionsModel.navigationEvent.observe(viewLifecycleOwner, ::onJourneyOption)

        // Ask for analytics consent once unless it was permanently denied, then check that the device has NFC
        val navigate = instructionsModel::navigate
        // Builds a new ChoiceFactory on each access, resolving the title string through
        // requireContext().
        val screenEvent = titleChoice
        fragmentResultListenerAction()
        // Reads the private ANALYTICS_DENIED preferences, where a missing PERMANENT key counts as
        // not permanently denied.
        val isPermanentlyDenied = viewModel.analyticsDenialStore.context
            .getSharedPreferences("ANALYTICS_DENIED", Context.MODE_PRIVATE)
            .getBoolean("PERMANENT", false)
        val isGranted = permissionConditions.isGranted(AnalyticsPermissions.GoogleAnalytics)
        viewModel.logger.debug("PassportPhotoInstructionsViewModel", "isPermanentlyDenied: $isPermanentlyDenied")
        viewModel.logger.debug("PassportPhotoInstructionsViewModel", "isGranted: $isGranted")
        // Example: on a first visit without consent, and not permanently denied, the flag is set
        // and the rationale opens. On the next visit the flag is already true, so the result is
        // false and the NFC check runs. If consent is granted, the screen event is logged and no
        // rationale is shown.
        val analyticsRationaleShown = if (isGranted) {
            viewModel.analyticsLogger.log(permissionConditions, screenEvent)
            false
        } else if (!isPermanentlyDenied && !viewModel.analyticsRationaleRequested) {
            // The flag lives in the fragment-scoped view model, so the rationale is requested at
            // most once while that view model survives.
            viewModel.analyticsRationaleRequested = true
            navigate(PhotoInstructionsNavigation.ANALYTICS_RATIONALE)
            true
        } else {
            false
        }
        // The NFC check is skipped on the pass that opens the rationale. Android's NfcManager
        // returns a null default adapter when the device has no NFC.
        if (!analyticsRationaleShown && viewModel.nfcProvider.nfcManager.defaultAdapter == null) {
            navigate(PhotoInstructionsNavigation.NO_NFC)
        }
    }

    private fun showInstructions(instructions: List<String>) {
        binding.instructionsList.setBullets(instructions)
    }

    /**
     * Stays null for CONTINUE, so only the driving licence option and the internal navigation
     * options lead to a navigate call.
     */
    override fun onJourneyOption(option: JourneyOption) {
        var directions: NavDirections? = null
        if (option is PhotoOption) {
            if (option == PhotoOption.CONTINUE) {
                analyticsLogger.log(
                    permissionConditions,
                    ChoiceFactory.of(
                        documentParams,
                        ButtonClickParams(
                            resolveString(resources, requireContext(), R.string.continueButton),
                            "PP_PHOTO_INSTRUCTION",
                            eventValue = "submit form"
                        )
                    )
                )
                // If the permission request cannot start, the error is only logged and the user
                // stays on this screen.
                try {
                    cameraActivityResult.launch(AndroidPermissions.CAMERA.toString())
                } catch (e: ActivityNotFoundException) {
                    logger.log(_tag, "Couldn't launch camera permissions!", e)
                }
            } else if (option == PhotoOption.DRIVING_LICENCE) {
                analyticsLogger.log(
                    permissionConditions,
                    ChoiceFactory.of(
                        documentParams,
                        ButtonClickParams(
                            resolveString(resources, requireContext(), R.string.drivingQuanoMexSubButton),
                            "PP_PHOTO_INSTRUCTION",
                            eventValue = "submit form"
                        )
                    )
                )
                // The two key strings feed the alternative-identity dialog model, and
                // passport_mrz_primer is also passed to the aborted-confirmation model.
                directions = NavGraphDirections.confirmAnotherWayDialog(
                    createConfirmIdentityAnotherWayNavModel(
                        webUrlViewModel,
                        requireContext(),
                        "DL_ANR_BKPIC_CHECK_CNFRMIDEN",
                        "passport_mrz_primer",
                        true
                    ),
                    createConfirmationAbortedNavModel(requireContext(), "passport_mrz_primer")
                )
                // Resets the shared instructions model before the navigation at the end of this
                // method.
                instructionsModel.reset()
            }
        } else if (option is PhotoInstructionsNavigation) {
            // Because this when is an expression, it must cover every PhotoInstructionsNavigation
            // value to compile.
            directions = when (option) {
                PhotoInstructionsNavigation.ANALYTICS_RATIONALE -> ActionOnlyNavDirections(R.id.globalAnalyticsRationale)
                PhotoInstructionsNavigation.NO_NFC ->
                    NavGraphDirections.confirmAnotherWayError(
                        createConfirmIdentityAnotherWayNavModel(
                            webUrlViewModel,
                            requireContext(),
                            "NO_NFC",
                            "passport_no_nfc_error",
                            true
                        ),
                        createConfirmationAbortedNavModel(requireContext(), "passport_no_nfc_error")
                    )
            }
            // Runs for both internal options, after the destination is chosen and before
            // navigating.
            instructionsModel.reset()
        }
        if (directions != null) {
            NavigationHelper.navigate(this, directions)
        }
    }

    /**
     * Pairs the required screen parameters with the document type and is logged from onViewCreated
     * only when analytics consent is already granted.
     */
    val titleChoice: ChoiceFactory
        get() = ChoiceFactory.of(
            RequiredAnalyticsParams(
                _tag,
                "PP_PHOTO_INSTRUCTION",
                resolveString(resources, requireContext(), R.string.frontPassportInstructionTitle)
            ),
            documentParams
        )

    companion object {
        // Tags this screen's analytics events with the NFC passport document type.
        val documentParams = DocumentTypeParams(DocumentType.NFC_PASSPORT)
    }
}
