/*
 * Shows the instructions for photographing the front of a driving licence and turns the user's
 * choices into camera-permission requests or navigation. onCreateView registers the
 * camera-permission launcher and one fragment-result listener. onDestroyView clears both result
 * listeners and unregisters the launcher, so registration and cleanup must stay paired.
 * onViewCreated fills the activity-scoped view model with the title, subtitle and bullet strings,
 * and routes buttonViewModel events into onOptionSelected. It also decides whether to log the
 * screen or open the analytics rationale. onOptionSelected maps permission and confirm options to
 * a permission launch, a direction or nothing, and resets the buttons for every option except the
 * two camera ones.
 */
package uk.gov.garrivel.driving.front.instructions

import analyticsdenied.AnalyticsDenied
import analyticsdenied.SharedPreferencesAnalyticsDenied
import analyticsevents.AnalyticsEvent
import analyticslogging.AnalyticsLogger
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
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Observer
import bindings.LicenceFrontInstructionsBinding
import camerapermission.CameraPermissionLogic
import dagger.hilt.android.AndroidEntryPoint
import extensions.logTag
import extensions.navigate
import frontinstructions.ConfirmOption
import frontinstructions.PermissionResultHandler
import javax.inject.Inject
import logging.AppLogger
import navgraph.NavGraphDirections
import navmodels.createConfirmationAbortedNavModel
import options.JourneyOption
import options.JourneyOptionHandler
import org.bouncycastle.jcajce.provider.digest.a_2
import permissionoptions.PermissionDialogOption
import permissionoptions.PermissionOption
import permissions.PermissionConditions
import uk.gov.garrivel.R
import uk.gov.garrivel.analytics.api.permissions.AnalyticsPermissions
import uk.gov.garrivel.driving.front.scanner.LicenceFrontScannerFragment
import uk.gov.garrivel.driving.instructions.QuanoMexViewModel
import uk.gov.garrivel.features.api.permissions.AndroidPermissions
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment
import uk.gov.garrivel.ui.presentation.instructions.InstructionsButtonViewModel
import uk.gov.garrivel.utils.dialogs.permission.NavigationOption

@AndroidEntryPoint
class LicenceFrontInstructionsFragment : Fragment(), JourneyOptionHandler {
    private var _binding: LicenceFrontInstructionsBinding? = null
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so its state, including instructionsPlayed, outlives this fragment
     * and is shared with other fragments of the same activity.
     */
    private val viewModel by activityViewModels<QuanoMexViewModel>()
    /**
     * Scoped to the R.id.licenceFrontInstructions navigation graph, so all destinations in that
     * graph share one instance.
     */
    private val buttonViewModel: InstructionsButtonViewModel by hiltNavGraphViewModels(R.id.licenceFrontInstructions)
    private val webUrlViewModel by viewModels<WebUrlViewModel>()
    /**
     * Created along with the fragment and handed to the camera-permission callback built in
     * onCreateView.
     */
    private val permissionResultHandler = PermissionResultHandler(this)

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var logger: AppLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    @Inject
    lateinit var analyticsDenied: AnalyticsDenied
    /**
     * Both are set in onCreateView; using either before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraActivityResult: ActivityResultLauncher<String>
    private lateinit var cameraPermissionLogic: CameraPermissionLogic

    /**
     * The outer when gives a direction, or null when the option needs no navigation, and navigate
     * runs only for a non-null result.
     */
    override fun onOptionSelected(option: JourneyOption) {
        when (option) {
            is PermissionOption -> when (option) {
                // Logs with two events, then requests the camera permission. Returning null here
                // means the outcome comes back through the launcher's callback instead of through
                // navigation.
                PermissionDialogOption.Camera -> {
                    analyticsLogger.log(
                        permissionConditions,
                        cameraConfirmAnalyticsEvent,
                        a_2.g(
                            LicenceFrontScannerFragment::class.java,
                            AnalyticsEvent.Companion,
                            "front_driving_licence_instructions",
                            binding.continueButton.text.toString(),
                        ),
                    )
                    try {
                        cameraActivityResult.launch(AndroidPermissions.CAMERA.toString())
                    } catch (e: ActivityNotFoundException) {
                        logger.error(
                            logTag(),
                            "Couldn't obtain camera permissions!",
                            e,
                        )
                    }
                    null
                }
                PermissionDialogOption.AnotherWay -> {
                    analyticsLogger.log(
                        permissionConditions,
                        a_2.g(
                            ConfirmIdentityAnotherWayFragment::class.java,
                            AnalyticsEvent.Companion,
                            "front_driving_licence_instructions",
                            binding.anotherWayButton.text.toString(),
                        ),
                    )
                    // Opens the global another-way destination. It passes a web URL model from
                    // a_2.s and an aborted-journey model tagged with this screen's analytics name.
                    val context = requireContext()
                    NavGraphDirections.globalConfirmIdentityAnotherWay(
                        a_2.s(
                            webUrlViewModel,
                            context,
                            "requireContext()",
                            context,
                            "DL_ANR_FTPIC_CNFRMIDEN",
                            "front_driving_licence_instructions",
                            true,
                        ),
                        createConfirmationAbortedNavModel(
                            requireContext(),
                            "front_driving_licence_instructions",
                        ),
                    )
                }
                else -> null
            }

            is ConfirmOption -> when (option) {
                // Both fragment-result listeners and the first-visit check in onViewCreated come
                // through here to reach the analytics rationale screen.
                ConfirmOption.Camera -> NavGraphDirections.globalAnalyticsRationale()
            }

            else -> null
        }?.let { navigate(it) }
        // For example, AnotherWay or an unmatched option resets buttonViewModel, while either
        // Camera option leaves its state as it is.
        if (option !in listOf(ConfirmOption.Camera, PermissionDialogOption.Camera)) {
            buttonViewModel.reset()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = LicenceFrontInstructionsBinding.inflate(
            inflater,
            container,
            false,
        )
        // Registered with the injected registry instead of the fragment's default one. Its
        // callback comes from AndroidPermissions.CAMERA and reports to permissionResultHandler.
        cameraActivityResult = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            activityResultRegistry,
            AndroidPermissions.CAMERA.generateActivityResultCallback(
                permissionConditions,
                permissionResultHandler,
            ),
        )
        cameraPermissionLogic = CameraPermissionLogic(
            cameraActivityResult,
            logger,
            permissionConditions,
        )
        // This result key is cleared again in onDestroyView. The two callbacks feed
        // PermissionDialogOption.Camera and ConfirmOption.Camera into onOptionSelected.
        NavigationOption.setFragmentResultListener(
            this@LicenceFrontInstructionsFragment,
            "DrivingPermissionRequestDialogFragment.permissionResult",
            { onOptionSelected(PermissionDialogOption.Camera) },
            { onOptionSelected(ConfirmOption.Camera) },
        )
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        // Both keys match the listeners set in onCreateView and onViewCreated.
        clearFragmentResultListener("DrivingPermissionRequestDialogFragment.permissionResult")
        clearFragmentResultListener("AnalyticsPermissionFragment.permissionResult")
        // Unregisters the launcher held by cameraPermissionLogic. This needs onCreateView to have
        // run first, or the lateinit access throws.
        cameraPermissionLogic.launcher.unregister()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.model = viewModel
        binding.buttonModel = buttonViewModel
        binding.lifecycleOwner = viewLifecycleOwner

        val observer = Observer<List<String>> {}

        // Puts the title, the subtitle and three bullet strings into the shared view model for the
        // data-bound layout.
        with(viewModel) {
            navigationState.observe(viewLifecycleOwner, observer)

            // Set the instructions of the screen.
            instructionsState.value =
                resources.getString(R.string.frontLicenceInstructionTitle)
            playState.value =
                resources.getString(R.string.backLicenceInstructionSubtitle)

            // Add in all the 'bullet' items.
            navigationState.value = listOf(
                resources.getString(R.string.frontLicenceInstructionBullet0),
                resources.getString(R.string.frameGuidelines),
                resources.getString(R.string.greenFrameGuidelines),
            )
        }

        // Button presses arrive as JourneyOption events and are handled by onOptionSelected.
        buttonViewModel.navigationEvent.observe(
            viewLifecycleOwner,
        ) { onOptionSelected(it) }

        // The first callback of the analytics-permission result takes the ConfirmOption.Camera
        // route again; the second does nothing.
        NavigationOption.setFragmentResultListener(
            this,
            "AnalyticsPermissionFragment.permissionResult",
            { onOptionSelected(ConfirmOption.Camera) },
            {},
        )

        // Reads the PERMANENT flag from the ANALYTICS_DENIED preferences, which is false when
        // unset. The cast throws ClassCastException for any other AnalyticsDenied implementation.
        val isPermanentlyDenied = (analyticsDenied as SharedPreferencesAnalyticsDenied).context
            .getSharedPreferences("ANALYTICS_DENIED", Context.MODE_PRIVATE)
            .getBoolean("PERMANENT", false)

        val analyticsIsGranted = permissionConditions.isGranted(AnalyticsPermissions.GoogleAnalytics)

        logger.debug(logTag(), "isPermanentlyDenied: $isPermanentlyDenied")
        logger.debug(logTag(), "isGranted: $analyticsIsGranted")

        // When analytics is granted, only the screen event is logged. Otherwise the rationale
        // opens at most once per activity view model: never after a permanent denial, and not once
        // instructionsPlayed is set, which happens before navigating.
        if (analyticsIsGranted) {
            analyticsLogger.log(permissionConditions, instructionsAnalyticsEvent)
        } else {
            if (!isPermanentlyDenied && !viewModel.instructionsPlayed) {
                viewModel.instructionsPlayed = true
                buttonViewModel.navigate(ConfirmOption.Camera)
            }
        }
    }

    companion object {
        /**
         * Logged only when analytics is granted, tagged with DocumentType.DRIVING_LICENCE.
         */
        val instructionsAnalyticsEvent = AnalyticsEvent.documentEvent(
            LicenceFrontInstructionsFragment::class.java.simpleName,
            "DL_FRONT_INSTRUCTION",
            DocumentType.DRIVING_LICENCE,
        )

        /**
         * Logged together with the navigation event when the camera option is chosen, just before
         * the permission request.
         */
        val cameraConfirmAnalyticsEvent = AnalyticsEvent.event(
            LicenceFrontInstructionsFragment::class.java.simpleName,
            "DL_ANR_CONFIRMCAMERA",
        )
    }
}
