/*
 * Shows the camera-permission error screen for the BRP journey and reacts to its two buttons.
 * bindViewModel fills the title, body and button from args.contentArgs and logs a screen view. The
 * detail button either asks for camera permission through PermissionLogic or opens the app's
 * system settings page, and the confirm button leads to the confirm-another-way flow. Android
 * calls onAttach before onCreate, and that order matters because onCreate needs
 * permissionConditions and logger to build the result launcher and PermissionLogic. A permission
 * result, back navigation and resuming with the camera already granted all end in
 * cameraPermissionCallback.onGranted().
 */
package uk.gov.renriria.sdk.brp.permission.camera

import android.content.ActivityNotFoundException
import android.content.Context
import app.di.factories.DocumentCheckComponent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.analytics.ToggleControl
import analytics7.ButtonParameters
import app.errors.ConfirmAction
import app.errors.DetailAction
import app.errors.HiltBaseFragment
import app.helpers.dispatchPermittedEvents
import app.reader.ReaderViewModel
import common.PermissionLogic
import error.dialog.ErrorDialogPresenter
import navigation.NavigationHelper
import navigation.NavigationOption
import uk.gov.renriria.sdk.brp.R
import app.dispatch2.StringResolver
import onboarding.navigation.NavModelFactory
import app.errors.ErrorViewModel
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import error.dialog.BrpCameraPermissionErrorFragmentArgs
import events.AnalyticsEvent
import javax.inject.Inject
import ui.snackbar.BackNavigationListener
import logging.Logger
import analytics7.AnalyticsParameter
import analytics7.DigitalIdentityParameters
import analytics7.NamedEventParameter
import analytics7.ParameterOverrides
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

class BrpCameraPermissionErrorFragment :
    HiltBaseFragment(),
    BackNavigationListener {
    /**
     * Used only when the settings screen cannot be launched.
     */
    private val logTag = this::class.java.simpleName
    val args: BrpCameraPermissionErrorFragmentArgs by navArgs()
    /**
     * Shared by the permission result callback, navigateBack and onResume, so all three reach the
     * same onGranted handler.
     */
    private val cameraPermissionCallback = ErrorDialogPresenter(this, 0)
    private val viewModel: ReaderViewModel by viewModels()

    /**
     * Back navigation takes the same onGranted path as a granted permission.
     */
    override fun navigateBack() {
        cameraPermissionCallback.onGranted()
    }

    /**
     * Set in onCreate. The DetailAction branch reads it, so it must not run before onCreate.
     */
    private lateinit var cameraPermissionLogic: PermissionLogic

    @Inject
    lateinit var permissionConditions: PermissionConditions
    private lateinit var cameraActivityResult: ActivityResultLauncher<String>

    @Inject
    lateinit var analyticsLogger: @JvmSuppressWildcards ToggleControl

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    @Inject
    lateinit var logger: Logger

    /**
     * Takes its fields from the program's component, as the driving error base does: the program
     * writes no injector for this screen.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A component of another type makes this cast throw ClassCastException.
        val component = generatedComponent() as DocumentCheckComponent
        analyticsLogger = component.appComponent.toggleControlProvider.get() as ToggleControl
        permissionConditions = component.module.permissionConditionsProvider.get() as PermissionConditions
        confirmIdentityAnotherWayBuilder = component.module.navModelFactoryProvider.get() as NavModelFactory
        logger = component.appComponent.loggerProvider.get() as Logger
    }

    companion object {
        val TAG: String = BrpCameraPermissionErrorFragment::class.java.simpleName
        /**
         * Journey overrides added to every event this screen sends.
         */
        private val brpJourney = DigitalIdentityParameters(DocumentType.BRP.journeyType)
    }

    override fun handleNavigation(option: NavigationOption) {
        when (option) {
            // Logs the tap with the button's own label before acting on it.
            DetailAction -> {
                sendAnalyticsEvent(
                    ButtonParameters(
                        StringResolver.resolve(resources, requireContext(), args.contentArgs.buttonContent),
                        "ERROR_SCREEN",
                        overrides = brpJourney
                    )
                )
                // Only this exact screen name brings up the system permission prompt. Every other
                // name sends the user to the settings page instead.
                when (args.screenName) {
                    "BRP_ANR_CMRACCESS_ALLOW" -> {
                        cameraPermissionLogic.requestPermission(AndroidPermissions.CAMERA)
                    }
                    else -> openSettingsForCameraPermission()
                }
            }

            ConfirmAction -> {
                sendAnalyticsEvent(
                    ButtonParameters(
                        StringResolver.resolve(resources, requireContext(), R.string.global_need_help_further),
                        "ERROR_SCREEN",
                        action = "generic link",
                        overrides = brpJourney
                    )
                )
                // Builds two models keyed "brp_camera_permission_error": one tagged "BRP_IDEN"
                // that carries viewModel.formatMessage(), and one for an aborted confirmation.
                NavigationHelper.navigate(
                    this,
                    GlobalConfirmAnotherWayDirections(
                        confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                            requireContext(),
                            "BRP_IDEN",
                            "brp_camera_permission_error",
                            viewModel.formatMessage(),
                            true
                        ),
                        confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                            requireContext(),
                            "brp_camera_permission_error"
                        )
                    )
                )
            }

            else -> Unit
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because AndroidX requires launchers to be registered before the
        // fragment is started. The permission result goes through generateActivityResultCallback
        // into cameraPermissionCallback.
        cameraActivityResult = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            AndroidPermissions.CAMERA.generateActivityResultCallback(
                permissionConditions,
                cameraPermissionCallback
            )
        )
        // Created after the launcher because it takes the launcher as an argument.
        cameraPermissionLogic =
            PermissionLogic(
                cameraActivityResult,
                logger,
                permissionConditions
            )
    }

    override fun onResume() {
        super.onResume()
        // Covers a return from the settings page, where no launcher result arrives. If the camera
        // was enabled there, onGranted runs here.
        if (permissionConditions.isPermissionGranted(AndroidPermissions.CAMERA)) {
            cameraPermissionCallback.onGranted()
        }
    }

    override fun bindViewModel(viewModel: ErrorViewModel) {
        viewModel.setTitle(resources.getString(args.contentArgs.title))
        viewModel.setContent(resources.getString(args.contentArgs.content))
        viewModel.setButtonContent(resources.getString(args.contentArgs.buttonContent))

        // Joins two string resources into the permission value that gates analytics dispatch.
        // sendAnalyticsEvent builds the same value.
        val value = requireContext().run {
            AnalyticsPermissions(getString(2131952094) + getString(2131951834))
        }

        // Sends the screen event only under the same permission check. The NamedEventParameter
        // entries and brpJourney are merged into one map.
        analyticsLogger.dispatchPermittedEvents(
            value,
            permissionConditions,
            buildAnalyticsEvent(
                NamedEventParameter(
                    TAG,
                    "ERROR_SCREEN",
                    StringResolver.resolve(resources, requireContext(), args.contentArgs.title),
                    overrides = ParameterOverrides("camera permission", 400)
                ),
                brpJourney
            )
        )
    }

    /**
     * Wraps a single parameter set into an event and dispatches it under the same permission check
     * as the screen event.
     */
    private fun sendAnalyticsEvent(parameters: AnalyticsParameter) {
        val event = buildAnalyticsEvent(parameters)
        analyticsLogger.dispatchPermittedEvents(
            requireContext().run {
                AnalyticsPermissions(getString(2131952094) + getString(2131951834))
            },
            permissionConditions,
            event
        )
    }

    // Merges all parameters into one event; without an "eventName" entry it is a screen view.
    private fun buildAnalyticsEvent(vararg parameters: AnalyticsParameter): AnalyticsEvent {
        // Keeps insertion order, and later parameters overwrite earlier keys. In bindViewModel,
        // for example, brpJourney's entries replace any NamedEventParameter entries that share a
        // key.
        val map = LinkedHashMap<String, Any?>()
        for (parameter in parameters) {
            map.putAll(parameter.asMap())
        }
        // A missing eventName, or one that is not a String, falls back to "screen_view".
        val eventName = map["eventName"] as? String ?: "screen_view"
        return AnalyticsEvent(eventName, map)
    }

    private fun openSettingsForCameraPermission() {
        try {
            // Opens the system details page for this app's own package, where the camera
            // permission can be turned on by hand.
            startActivity(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:${requireActivity().packageName}")
                ).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    // Starts the settings screen in its own task.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        } catch (e: ActivityNotFoundException) {
            // If no activity can handle the intent, the error is logged and the user stays on this
            // screen.
            logger.error(logTag, "Couldn't launch the settings app for the ID Check app!", e)
        }
    }
}
