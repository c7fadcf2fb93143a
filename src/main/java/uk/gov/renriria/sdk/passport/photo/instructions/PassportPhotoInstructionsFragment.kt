/*
 * Shows the passport photo instructions and sends the user either to the camera through a camera
 * permission request, or to the confirm-another-way or no-NFC fallback flows. onCreateView
 * registers the permission launcher on the injected ActivityResultRegistry and sets a fragment
 * result listener that launches it again. onViewCreated fills the instructions LiveData and feeds
 * the graph-scoped navigation controller's options into handleNavigation. When the device has no
 * NFC adapter, it also pushes the no-NFC option into that controller. Permission outcomes reach
 * permissionResultCallback, which opens the capture, rationale or error screen. onDestroyView
 * unregisters the launcher and clears the stored result.
 */
package uk.gov.renriria.sdk.passport.photo.instructions

import app.concurrency.AbstractAnalyticsTracker
import android.content.ActivityNotFoundException
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.navGraphViewModels
import app.base.BaseInjectedFragment
import app.helpers.applyBulletSpans
import controller.InstructionsNavigationOption
import controller.InstructionsNavigationOptions
import app.ui.binding.ScrollDetailsBinding
import analytics.AnalyticsScreen
import instructions.NoNfcNavigation
import app.passport.instructions.PhotoInstructionsToPermissionErrorDirections
import app.passport.instructions.PhotoInstructionsToPermissionRequestDirections
import app.passport.instructions.PhotoInstructionsViewModel
import javax.inject.Inject
import journeys.JourneyAnalyticsDetails
import logging.Logger2
import navigation.JourneyAware
import options.NavigationOption2
import app.navigation.NavigationController
import common.PermissionLogic
import permissions.CameraPermissionCallback
import onboarding.navigation.NavModelFactory
import permissions.PermissionConditions
import app.reader.ReaderViewModel
import utils.navigate
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

/**
 * Instructions screen shown before the passport photo is taken.
 */
public class PassportPhotoInstructionsFragment : BaseInjectedFragment(26), JourneyAware {

    /**
     * This factory builds both the identity model and the aborted model for each fallback route.
     */
    @Inject public lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory
    @Inject public lateinit var permissionConditions: PermissionConditions
    /**
     * This registry is passed to registerForActivityResult in place of the activity's own
     * registry.
     */
    @Inject public lateinit var activityResultRegistry: ActivityResultRegistry
    @Inject public lateinit var logger: Logger2
    @Inject public lateinit var analytics: AbstractAnalyticsTracker

    private val logTag = "PassportPhotoInstructionsFragment"

    private val instructionsViewModel: PhotoInstructionsViewModel by viewModels()
    /**
     * The controller is scoped to the passport_photo_navigation graph, so its navigationOption is
     * shared by the fragments in that graph while the graph stays on the back stack.
     */
    private val navigationViewModel: NavigationController by navGraphViewModels(R.id.passport_photo_navigation)
    /**
     * It is assigned in onCreateView, so TakePhoto and the permission result listener must not run
     * before the view is created.
     */
    private lateinit var cameraActivityResult: ActivityResultLauncher<String>
    private lateinit var cameraPermissionLogic: PermissionLogic
    /**
     * This callback is passed to generateActivityResultCallback in onCreateView, which is how the
     * permission result reaches these methods.
     */
    private val permissionResultCallback = object : CameraPermissionCallback {
        // When permission is granted, the user goes straight to the capture screen.
        override fun onGranted() {
            navigate(ActionOnlyNavDirections(R.id.action_passportPhotoInstructionsFragment_to_passportPhotoCaptureFragment))
        }

        // Nothing is done for the contextual UI case.
        override fun onContextualUi() {}

        // Refused once: the request screen explains why the camera is needed; its allow button
        // asks again through the result listener set in onCreateView.
        override fun onDenied() {
            navigate(
                PhotoInstructionsToPermissionRequestDirections(
                    getString(R.string.journeys_camera_rationale_title),
                    getString(R.string.journeys_camera_rationale_content)
                )
            )
        }

        // Refused for good: the error screen sends the user to the settings.
        override fun onPermanentlyDenied() {
            // The last two arguments are fixed strings, passed along with the localized title,
            // content and button text.
            navigate(
                PhotoInstructionsToPermissionErrorDirections(
                    getString(R.string.journeys_camera_denied_title),
                    getString(R.string.journeys_camera_denied_content),
                    getString(R.string.journeys_camera_denied_button),
                    "passport_camera_permission_error",
                    "camera permission permanently denied"
                )
            )
        }
    }

    /**
     * This view model is scoped to the activity. Its formatMessage supplies the message for both
     * fallback identity models.
     */
    private val anotherWayViewModel: ReaderViewModel by viewModels({ requireActivity() })

    private var binding: ScrollDetailsBinding? = null

    /**
     * The method picks a directions value or null, then navigates once at the end. TakePhoto
     * yields null because it only launches the permission request; the outcome arrives later in
     * permissionResultCallback. Other instruction options and unknown option types also yield
     * null, so nothing happens for them.
     */
    override fun handleNavigation(option: NavigationOption2) {
        val directions = when (option) {
            is InstructionsNavigationOption -> {
                when (option) {
                    InstructionsNavigationOptions.TakePhoto -> {
                        analytics.trackResourceEvent(R.string.continue_button)
                        try {
                            // If no activity can handle the request, the error is logged and the
                            // user stays on this screen.
                            cameraActivityResult.launch(AndroidPermissions.CAMERA.toString())
                        } catch (e: ActivityNotFoundException) {
                            logger.error(logTag, "Couldn't launch camera permissions!", e)
                        }
                        null
                    }
                    InstructionsNavigationOptions.ConfirmAnotherWay -> {
                        analytics.trackResourceEvent(R.string.confirm_identity_another_way_button)
                        // The same "passport_mrz_primer" string is given to both this model and
                        // the aborted model below.
                        val confirmAnotherWayModel: ConfirmIdentityAnotherWayNavModel =
                            confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                                requireContext(),
                                "DL_ANR_BKPIC_CHECK_CNFRMIDEN",
                                "passport_mrz_primer",
                                anotherWayViewModel.formatMessage(),
                                true
                            )

                        val abortedModel: ConfirmationAbortedNavModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                            requireContext(),
                            "passport_mrz_primer"
                        )
                        val confirmAnotherWay = PassportPhotoInstructionsFragmentDirections.globalConfirmAnotherWay(
                            model = confirmAnotherWayModel,
                            abortedModel = abortedModel
                        )
                        // The controller is reset before the navigate call at the end of the
                        // method.
                        navigationViewModel.resetNavigation()
                        confirmAnotherWay
                    }
                    else -> null
                }
            }

            is NoNfcNavigation -> {
                when (option) {
                    NoNfcNavigation.NoNfc -> {
                        // This mirrors ConfirmAnotherWay but uses the NO_NFC and
                        // passport_no_nfc_error strings and the globalNoNfc action. No analytics
                        // event is sent on this route.
                        val confirmAnotherWayModel: ConfirmIdentityAnotherWayNavModel =
                            confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                                requireContext(),
                                "NO_NFC",
                                "passport_no_nfc_error",
                                anotherWayViewModel.formatMessage(),
                                true
                            )
                        val abortedModel: ConfirmationAbortedNavModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                            requireContext(),
                            "passport_no_nfc_error"
                        )
                        val noNfc = PassportPhotoInstructionsFragmentDirections.globalNoNfc(
                            model = confirmAnotherWayModel,
                            abortedModel = abortedModel
                        )
                        navigationViewModel.resetNavigation()
                        noNfc
                    }
                }
            }

            else -> null
        }

        // A null value means no navigation takes place.
        directions?.let {
            navigate(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = ScrollDetailsBinding.inflate(inflater, container, false)
        // A launcher is registered each time the view is created and unregistered in
        // onDestroyView, so there is one launcher per view lifetime. Its result handler is built
        // from permissionConditions and permissionResultCallback.
        cameraActivityResult = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            activityResultRegistry,
            AndroidPermissions.CAMERA.generateActivityResultCallback(
                permissionConditions, permissionResultCallback
            )
        )
        // This wraps the same launcher. onDestroyView reads it back from here to unregister it.
        cameraPermissionLogic =
            PermissionLogic(cameraActivityResult, logger, permissionConditions)

        // The first lambda launches the camera permission request again when a result arrives
        // under this key. The second lambda is empty.
        NavigationOption.Companion.create(
            { cameraActivityResult.launch(AndroidPermissions.CAMERA.toString()) },
            {}
        ).also { navigationOption ->
            setFragmentResultListener(
                "PassportPermissionRequestFragment.permissionResult",
                navigationOption
            )
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        // Any stored permission request result is removed, so it is not delivered to the next
        // view.
        parentFragmentManager.clearFragmentResult("PassportPermissionRequestFragment.permissionResult")
        (cameraPermissionLogic.launcher as ActivityResultLauncher<*>).unregister()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackEvent(AnalyticsScreen.PassportPhotoInstructions, R.string.passport_photo_instructions_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout's viewModel variable is given the navigation controller, not the instructions
        // view model.
        binding!!.viewModel = navigationViewModel
        binding!!.lifecycleOwner = viewLifecycleOwner

        val viewModel = instructionsViewModel

        // Each list delivered here gets bullet spans applied across these four text views, in the
        // order given.
        viewModel.instructions.observe(viewLifecycleOwner) { details ->
            val binding = binding!!
            applyBulletSpans(binding, details, listOf(binding.subtitleText, binding.footerText, binding.detailText, binding.headingText))
        }

        val details = listOf(
            resources.getString(R.string.passport_photo_instructions_step_1),
            resources.getString(R.string.passport_photo_instructions_step_2),
            resources.getString(R.string.passport_photo_instructions_step_3),
            resources.getString(R.string.passport_photo_instructions_step_4)
        )

        // The four steps are set on every view creation, and the observer above renders them.
        viewModel.instructions.value = details

        // Options from the controller reach handleNavigation only while this view's lifecycle is
        // active.
        navigationViewModel.navigationOption.observe(viewLifecycleOwner) { option ->
            handleNavigation(option)
        }
        // Here, observe is a reference to updateNavigationTo, not a LiveData observe call.
        val observe = navigationViewModel::updateNavigationTo
        // Without an NFC adapter the no-NFC route is taken
        when (instructionsViewModel.nfcChecker.nfcManager.getDefaultAdapter()) {
            null -> {
                // With no adapter, updateNavigationTo(NoNfc) sets the controller option. The
                // observer above passes it to handleNavigation, which navigates with globalNoNfc,
                // so that observer must be attached before this runs.
                observe(NoNfcNavigation.NoNfc)
            }
            else -> {}
        }
    }

    companion object {
        /**
         * These are the journey analytics details for the NFC passport document type.
         */
        private val journeyDetails = JourneyAnalyticsDetails(
            digitalIdentityJourney = "document checking application",
            journeyType = DocumentType.NFC_PASSPORT.journeyType
        )
    }
}
