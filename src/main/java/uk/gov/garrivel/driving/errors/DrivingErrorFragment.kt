/*
 * Shows a driving licence error screen and handles its two buttons. The title, message, button
 * label and analytics screen name all come from the navigation arguments. IdentityConfirmOption
 * logs an event, builds a web-link model and an aborted-confirmation model, and opens the
 * confirm-identity-another-way screen. CameraPermissionOption either requests the camera
 * permission through CameraPermissionLogic or opens the app's page in system settings. The
 * launcher is registered and wrapped in CameraPermissionLogic inside onCreate, so
 * cameraPermissionLogic is only usable once onCreate has run.
 */
package uk.gov.garrivel.driving.errors

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import analytics.AnalyticsLogger
import camera.CameraPermissionCallback
import camerapermission.CameraPermissionLogic
import contracts.PermissionRequestContract
import dagger.hilt.android.AndroidEntryPoint
import drivingerror.DrivingErrorArgs
import drivingerror.ErrorBaseFragment
import events.AnalyticsEvent
import helpers.confirmationAbortedNavModel
import javax.inject.Inject
import journey.JourneyOption
import logging.AppLogger
import navgraph.NavGraphDirections
import navigation.navigate
import options.CameraPermissionOption
import options.ConfirmAnotherWayViewModel
import options.IdentityConfirmOption
import permissions.PermissionConditions
import uk.gov.garrivel.features.api.permissions.AndroidPermissions
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment

@AndroidEntryPoint
class DrivingErrorFragment : ErrorBaseFragment() {
    private val navArgs:DrivingErrorArgs by navArgs()

    private val _tag = DrivingErrorFragment::class.java.simpleName

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var logger: AppLogger

    private lateinit var cameraPermissionLogic:CameraPermissionLogic
    /**
     * This is built at construction with this fragment. The launcher that onCreate registers later
     * delivers the permission outcome to it.
     */
    private val cameraPermissionCallback = CameraPermissionCallback(this)

    private val webUrlViewModel: WebUrlViewModel by viewModels()

    /**
     * The screen view is logged when the view model is bound. The args' error texts are then
     * copied into the view model.
     */
    override fun bindViewModel(viewModel: ConfirmAnotherWayViewModel) {
        analyticsLogger.log(
            permissionConditions,
            screenEvent(navArgs.screenNameAnalytics)
        )
        viewModel.setTitle(navArgs.documentTypeError)
        viewModel.setMessage(navArgs.errorMessage)
        viewModel.setButtonLabel(navArgs. confirmAnotherWayButtonLabel)
    }

    override fun onOptionSelected(option: JourneyOption) {
        if(option == IdentityConfirmOption) {
            analyticsLogger.log(
                permissionConditions,
                org.bouncycastle.jcajce.provider.digest.a_2.g(
                    ConfirmIdentityAnotherWayFragment::class.java,
                    AnalyticsEvent.Companion,
                    "driving_licence_error",
                    binding.flipButton.text.toString()
                )
            )
            // The suffix is appended to the screen name. For example, DL_ANR_CMRACCESS_ALLOW
            // becomes DL_ANR_CMRACCESS_ALLOW_IDEN.
            val screenName = "${navArgs.screenNameAnalytics}_IDEN"
            val rejectReason = navArgs.confirmationRejectReason
            val context = requireContext()
            val navData = org.bouncycastle.jcajce.provider.digest.a_2.s(
                webUrlViewModel,
                context,
                "requireContext()",
                context,
                screenName,
                rejectReason,
                true
            )
            // Both navigation models use the same reject reason from the args, and both are passed
            // together to the next screen.
            val failedConfirmationNav = confirmationAbortedNavModel(
                requireContext(),
                navArgs.confirmationRejectReason
            )
            navigate(NavGraphDirections.toConfirmIdentityAnotherWay(navData, failedConfirmationNav))
        } else if(option == CameraPermissionOption){
            // The event records the secondary button's current label along with a fixed Camera
            // Permissions label.
            analyticsLogger.log(
                permissionConditions, AnalyticsEvent.named(
                "driving_licence_error",
                binding.secondaryButton.text.toString(),
                "Camera Permissions"
            ))
            // Only this exact screen name triggers an in-app permission request. Every other
            // screen name opens the system settings page instead.
            if(navArgs.screenNameAnalytics == "DL_ANR_CMRACCESS_ALLOW"){
                cameraPermissionLogic.request(AndroidPermissions.CAMERA)
            } else {
                // The package: URI points at this app's own details page. FLAG_ACTIVITY_NEW_TASK
                // starts that page in its own task.
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:${requireActivity().packageName}")
                ).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // If no activity can handle the intent, the error is logged and the screen stays
                // as it is.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    logger.logError(_tag, "Couldn't open the settings app for the ID Check app!", e)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment must register result launchers before it reaches the started state, which is
        // why this happens in onCreate. The generated callback passes the camera permission result
        // to cameraPermissionCallback.
        val permissionLauncher = registerForActivityResult(
            PermissionRequestContract(0),
            AndroidPermissions.CAMERA.generateActivityResultCallback(
                permissionConditions,
                cameraPermissionCallback
            )
        )
        cameraPermissionLogic = CameraPermissionLogic(permissionLauncher, logger, permissionConditions)
    }

    companion object {
        /**
         * bindViewModel calls this with the screen name from navArgs. The fragment name is fixed
         * text and is not read from the class.
         */
        fun screenEvent(screenName: String): AnalyticsEvent =
            AnalyticsEvent.fromScreen(
                fragment = "DrivingErrorFragment",
                screenName = screenName
            )
    }
}
