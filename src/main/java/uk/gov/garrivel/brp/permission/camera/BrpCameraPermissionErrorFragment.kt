/*
 * Shows the camera-permission error screen for BRP. configure fills the shared
 * ConfirmAnotherWayViewModel from string resource IDs in the navigation arguments and logs an
 * error analytics event. The primary option leads to the combined confirm-another-way and aborted
 * navigation. The secondary option either asks for the camera permission again or opens the app's
 * system settings, depending on navArgs.options. The screen pops itself once the permission is
 * granted, whether that is seen in the request callback or in onResume, and popped makes sure this
 * happens at most once.
 */
package uk.gov.garrivel.brp.permission.camera

import analytics.AnalyticsLogger
import analyticsevents.AnalyticsEvent
import analyticsparams.ClickEvent
import analyticsparams.Document
import analyticsparams.Error
import analyticsparams.RequiredAnalyticsParams
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import anotherway.ConfirmAnotherWayViewModel
import anotherway.PrimaryOption
import anotherway.SecondaryOption
import fragmentnavigation.navigate
import helpers.createConfirmIdentityAnotherWayNavModel
import helpers.createConfirmationAbortedNavModel
import helpers.getAnalyticsString
import javax.inject.Inject
import journey.JourneyOption
import logging.AppLogger
import navgraph.MainNavGraphDirections
import navhelper.NavigationHelper
import permissionerror.BrpCameraPermissionErrorFragmentArgs
import permissionerror.PermissionErrorBaseFragment
import permissionlogic.PermissionLogic
import permissions.PermissionConditions
import uk.gov.garrivel.R
import uk.gov.garrivel.features.api.permissions.AndroidPermissions
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

class BrpCameraPermissionErrorFragment : PermissionErrorBaseFragment() {

    private val tag = BrpCameraPermissionErrorFragment::class.java.simpleName

    @Inject
    lateinit var logger: AppLogger

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    /**
     * contentArgs holds resource IDs, resolved with resources.getString; options selects how the
     * secondary button behaves.
     */
    private val navArgs by navArgs<BrpCameraPermissionErrorFragmentArgs>()

    private val webUrlViewModel: WebUrlViewModel by viewModels()

    override fun configure(viewModel: ConfirmAnotherWayViewModel) {
        viewModel.setTitle(resources.getString(navArgs.contentArgs.title))
        viewModel.setContent(resources.getString(navArgs.contentArgs.content))
        viewModel.setButtonContent(resources.getString(navArgs.contentArgs.buttonContent))
        analyticsLogger.logAll(
            permissionConditions,
            arrayOf(
                AnalyticsEvent.from(
                    RequiredAnalyticsParams(
                        tag,
                        "ERROR_SCREEN",
                        getAnalyticsString(resources, requireContext(), navArgs.contentArgs.title),
                        error = Error(
                            "permission denied",
                            "camera permission",
                            400,
                        ),
                    ),
                    documentTypeInfo,
                ),
            ),
        )
    }

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * Created in onCreate; the secondary option uses it, so it must not run before onCreate.
     */
    lateinit var cameraPermissionLogic: PermissionLogic

    /**
     * Both resultCallback and onResume can see a granted permission. Example: the user grants it
     * in the dialog, so the callback pops; onResume then finds popped true and does not call
     * popBackStack a second time, which would remove a further screen.
     */
    private var popped = false

    /**
     * A denial does nothing here, so the error screen stays visible.
     */
    private val resultCallback = { hasPermission: Boolean ->
        if (hasPermission && !popped) {
            popped = true
            NavigationHelper.findNavController(this).popBackStack()
        }
    }

    override fun handleJourneyOption(option: JourneyOption) {
        when (option) {
            PrimaryOption -> {
                analyticsLogger.log(
                    permissionConditions,
                    AnalyticsEvent.from(
                        ClickEvent(
                            getAnalyticsString(resources, requireContext(), R.string.drivingQuanoMexSubButton),
                            "ERROR_SCREEN",
                            componentType = "generic link",
                            document = Document(DocumentType.BRP),
                        ),
                    ),
                )
                val confirmIdentityAnotherWayNavModel = createConfirmIdentityAnotherWayNavModel(
                    requireContext(),
                    "BRP_IDEN",
                    "brp_camera_permission_error",
                    webUrlViewModel.buildHandbackUrl(),
                    true,
                )
                val confirmationAbortedNavModel = createConfirmationAbortedNavModel(
                    requireContext(),
                    "brp_camera_permission_error",
                )
                navigate(
                    MainNavGraphDirections.combineNavigation(
                        confirmIdentityAnotherWayNavModel,
                        confirmationAbortedNavModel,
                    ),
                )
            }
            SecondaryOption -> {
                analyticsLogger.log(
                    permissionConditions,
                    AnalyticsEvent.from(
                        ClickEvent(
                            getAnalyticsString(resources, requireContext(), navArgs.contentArgs.buttonContent),
                            "ERROR_SCREEN",
                            document = Document(DocumentType.BRP),
                        ),
                    ),
                )
                // Only this exact options string triggers an in-app request, whose result reaches
                // resultCallback. Any other value sends the user to the settings screen.
                if (navArgs.options == "BRP_ANR_CMRACCESS_ALLOW") {
                    cameraPermissionLogic.requestPermission(AndroidPermissions.CAMERA)
                } else {
                    // Opens this app's details page in system settings. Coming back to the
                    // fragment calls onResume, which checks the permission again.
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:${requireActivity().packageName}"),
                    ).apply {
                        addCategory(Intent.CATEGORY_DEFAULT)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }.also {
                        try {
                            startActivity(it)
                        } catch (e: ActivityNotFoundException) {
                            logger.error(tag, "Couldn't launch the settings app for the ID Check app!", e)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens during creation, as the Activity Result API requires, and wraps
        // resultCallback in a callback built by AndroidPermissions.CAMERA.
        cameraPermissionLogic = PermissionLogic(
            registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                AndroidPermissions.CAMERA.generateActivityResultCallback(permissionConditions, resultCallback),
            ),
            logger,
            permissionConditions,
        )
    }

    override fun onResume() {
        super.onResume()
        // Handles the case where the permission was granted outside the request callback, such as
        // in system settings.
        if (!popped && permissionConditions.hasPermission(AndroidPermissions.CAMERA)) {
            popped = true
            NavigationHelper.findNavController(this).popBackStack()
        }
    }

    companion object {

        /**
         * Reused for the error event logged in configure.
         */
        private val documentTypeInfo = Document(DocumentType.BRP)
    }
}
