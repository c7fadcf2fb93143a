/*
 * Shows a driving-licence error screen whose screen name, section and texts come from its
 * navigation arguments. bindViewModel sends a screen-view event and fills in the title, content
 * and button text. handleNavigation handles two actions, and each first sends a button event.
 * ConfirmAction opens the confirm-identity-another-way screen with models built by the injected
 * factory. DetailAction either requests the camera permission or opens this app's settings page.
 * onCreate must have set up the permission launcher and cameraPermissionLogic before DetailAction
 * can request the permission, and the permission result goes to cameraPermissionCallback.
 */
package uk.gov.renriria.sdk.driving.errors

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.analytics.ToggleControl
import androidx.activity.result.contract.ActivityResultContracts
import app.driving.flow.DrivingErrorFragmentArgs
import app.driving.flow.DrivingErrorFragmentBase
import app.errors.ConfirmAction
import app.errors.DetailAction
import app.errors.ErrorViewModel
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import common.PermissionLogic
import error.dialog.ErrorDialogPresenter
import javax.inject.Inject
import logging.Logger
import navigation.NavigationOption
import navigation.NavigationHelper
import onboarding.navigation.NavModelFactory
import permissions.PermissionConditions
import app.reader.ReaderViewModel
import app.helpers.AnalyticsEvents
import tracking.dispatchPermittedEvents
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment

internal class DrivingErrorFragment : DrivingErrorFragmentBase() {

    private val logTag = DrivingErrorFragment::class.java.simpleName

    /**
     * Supplies screenName, section, title, content and buttonContent for every branch below.
     */
    private val errorModel: DrivingErrorFragmentArgs by navArgs()

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    @Inject
    lateinit var logger: Logger

    /**
     * Set in onCreate; used only when DetailAction runs on the camera-access screen.
     */
    private lateinit var cameraPermissionLogic: PermissionLogic

    /**
     * Built once with the fragment, then passed into the permission result callback in onCreate.
     */
    private val cameraPermissionCallback = ErrorDialogPresenter(this, 1)

    /**
     * Scoped to the activity, so this fragment shares the view model with other fragments of the
     * same activity.
     */
    private val sharedViewModel: ReaderViewModel by viewModels(ownerProducer = { requireActivity() })

    override fun handleNavigation(option: NavigationOption) {
        when (option) {
            // binding!! throws if the view is gone, so this branch needs the view to exist; the
            // event records the secondary button's label.
            ConfirmAction -> {
                dispatchPermittedEvents(
                    analyticsLogger,
                    AnalyticsPermissions(
                    requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key)
                ),
                    permissionConditions,
                    events = *arrayOf(
                        AnalyticsEvents.buttonEvent(
                            text = binding!!.secondaryButton.text.toString(),
                            section = "driving_licence_error",
                            url = ConfirmIdentityAnotherWayFragment::class.java.name
                        )
                    )
                )

                // Inside run, screenName and section belong to errorModel; a screen named ABC
                // gives the identity model the name ABC_IDEN.
                errorModel.run {
                    NavigationHelper.navigate(
                        this@DrivingErrorFragment,
                        GlobalConfirmAnotherWayDirections(
                            confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                                requireContext(),
                                screenName + "_IDEN",
                                section,
                                sharedViewModel.formatMessage(),
                                true
                            ),
                            confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                                requireContext(),
                                section
                            )
                        )
                    )
                }
            }
            // The event records the primary button's label, with the fixed url Camera Permissions.
            DetailAction -> {
                dispatchPermittedEvents(
                    analyticsLogger,
                    AnalyticsPermissions(
                    requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key)
                ),
                    permissionConditions,
                    events = *arrayOf(
                        AnalyticsEvents.buttonEvent(
                            text = binding!!.primaryButton.text.toString(),
                            section = "driving_licence_error",
                            url = "Camera Permissions"
                        )
                    )
                )

                // An exact string match picks the in-app permission request; every other screen
                // name opens the system settings page instead.
                if (errorModel.screenName == "DL_ANR_CMRACCESS_ALLOW") {
                    cameraPermissionLogic.requestPermission(AndroidPermissions.CAMERA)
                } else {
                    try {
                        // The package URI points the settings page at this app's own details;
                        // FLAG_ACTIVITY_NEW_TASK opens it in a task of its own.
                        startActivity(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:${requireActivity().packageName}")
                            ).apply {
                                addCategory(Intent.CATEGORY_DEFAULT)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                        )
                    } catch (ex: ActivityNotFoundException) {
                        // A device with no settings activity to handle the intent only logs the
                        // error, and the screen stays as it is.
                        logger.error(
                            logTag,
                            "Couldn't open the settings app for the ID Check app!",
                            ex
                        )
                    }
                }
            }
            else -> Unit
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate because the Activity Result API does not allow registering once
        // the fragment has started; the callback checks permissionConditions and reports to
        // cameraPermissionCallback.
        val cameraActivityResult = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            AndroidPermissions.CAMERA.generateActivityResultCallback(
                permissionConditions,
                cameraPermissionCallback
            )
        )
        cameraPermissionLogic = PermissionLogic(
            cameraActivityResult,
            logger,
            permissionConditions
        )
    }

    /**
     * The screen-view event uses the argument's screen name with an undefined document type; the
     * texts are set afterwards from the same arguments.
     */
    override fun bindViewModel(viewModel: ErrorViewModel) {
        with(viewModel) {
            dispatchPermittedEvents(
                analyticsLogger,
                AnalyticsPermissions(
                    requireContext().getString(R.string.ga_primary_key) +
                        requireContext().getString(R.string.ga_secondary_key)
                ),
                permissionConditions,
                *arrayOf(
                    AnalyticsEvents.screenViewEvent(
                        screenClass = logTag,
                        screenName = errorModel.screenName,
                        documentType = DocumentType.UNDEFINED
                    )
                )
            )

            setTitle(errorModel.title)
            setContent(errorModel.content)
            setButtonContent(errorModel.buttonContent)
        }
    }
}
