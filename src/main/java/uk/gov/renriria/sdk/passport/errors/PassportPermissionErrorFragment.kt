package uk.gov.renriria.sdk.passport.errors

import analytics.buttonEvent
import analytics.dispatchPermittedEvents
import analytics.screenViewErrorEvent
import app.analytics.ToggleControl
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import onboarding.navigation.NavModelFactory
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import errorscreen.ConfirmAnotherWayAction
import app.errors.DetailAction
import errorscreen.ErrorViewModel
import javax.inject.Inject
import journey.JourneyOption
import journeystate.JourneyViewModel
import logging.Logger
import navutils.navigate
import passporterrors.BaseErrorActionFragment
import passport.error.fragments.PassportPermissionErrorFragmentArgs
import app.dispatch2.Holder
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.passport.R
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment

/**
 * Permission error screen. Title, content, button text and analytics fields all come from the
 * navigation arguments.
 */
class PassportPermissionErrorFragment : BaseErrorActionFragment() {
    /**
     * Assigned in onCreate. Requesting the permission before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraPermissionLogic: Holder

    private val journeyViewModel: JourneyViewModel by viewModels()

    private val error by navArgs<PassportPermissionErrorFragmentArgs>()

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    @Inject
    lateinit var logger: Logger

    private val logTag = "PassportPermissionErrorFragment"

    /**
     * Passed to the camera permission result callback. It pops this error screen off the back
     * stack.
     */
    private val cameraResultCallback: () -> Unit = {
        findNavController().popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // registerForActivityResult must run before the fragment reaches STARTED. Calling it
        // later, for example from a click, throws IllegalStateException.
        val cameraActivityResult =
            registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                AndroidPermissions.CAMERA.generateActivityResultCallback(permissionConditions, cameraResultCallback),
            )
        cameraPermissionLogic =
            Holder(
                cameraActivityResult,
                logger,
                permissionConditions,
            )
    }

    @Suppress("MaxLineLength")
    override fun onJourneyOptionSelected(journeyOption: JourneyOption) {
        // There is no else branch, so any other option is ignored.
        when (journeyOption) {
            DetailAction -> {
                dispatchPermittedEvents(
                    analyticsLogger,
                    AnalyticsPermissions.createPermissions(
                        requireContext().getString(R.string.app_name),
                        requireContext().getString(R.string.app_id),
                    ),
                    permissionConditions,
                    buttonEvent(
                        button = binding!!.primaryButton.text.toString(),
                        screenClass = "passport_permission_error",
                        destinationClass = "Camera Permission",
                    ),
                )
                // Only this screen name asks for the permission in-app. Every other name sends the
                // user to the app's page in system settings.
                if (error.screenName == "PP_ANR_CAMERAREQUIRED_ALLOW") {
                    cameraPermissionLogic.requestPermission(AndroidPermissions.CAMERA)
                } else {
                    // Open the app's entry within the system settings
                    val openSettings =
                        Intent(
                            "android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.parse("package:" + requireActivity().packageName),
                        )
                    openSettings.addCategory("android.intent.category.DEFAULT")
                    // Settings opens in its own task rather than on top of this one.
                    openSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Some devices have no activity for this intent. The failure is logged and the
                    // user stays on this screen.
                    try {
                        startActivity(openSettings)
                    } catch (e: ActivityNotFoundException) {
                        logger.error(logTag, "Couldn't navigate to the app's entry within the settings app!", e)
                    }
                }
            }
            ConfirmAnotherWayAction -> {
                dispatchPermittedEvents(
                    analyticsLogger,
                    AnalyticsPermissions.createPermissions(
                        requireContext().getString(R.string.app_name),
                        requireContext().getString(R.string.app_id),
                    ),
                    permissionConditions,
                    buttonEvent(
                        button = binding!!.secondaryButton.text.toString(),
                        screenClass = "passport_permission_error",
                        destinationClass = ConfirmIdentityAnotherWayFragment::class.java.name,
                    ),
                )
                navigate(
                    GlobalConfirmAnotherWayDirections(
                        confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                            context = requireContext(),
                            journeySection = error.screenName + "_IDEN",
                            errorScreenName = error.section,
                            errorDescription = journeyViewModel.formatMessage(),
                            isConfirmIdentityNavigator = true,
                        ),
                        abortedModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(requireContext(), error.section),
                    ),
                )
            }
        }
    }

    override fun populateViewModel(viewModel: ErrorViewModel) {
        // Sent each time the view model is populated, carrying the reason and endpoint from the
        // arguments.
        dispatchPermittedEvents(
            analyticsLogger,
            AnalyticsPermissions.createPermissions(
                requireContext().getString(R.string.app_name),
                requireContext().getString(R.string.app_id),
            ),
            permissionConditions,
            screenViewErrorEvent(
                "PassportPermissionErrorFragment",
                "ERROR_SCREEN",
                DocumentType.NFC_PASSPORT,
                error.reason,
                error.endpoint,
            ),
        )
        // Shown exactly as passed in the arguments, with no local fallback text.
        viewModel.setTitle(error.title)
        viewModel.setContent(error.content)
        viewModel.setButtonContent(error.buttonContent)
    }
}
