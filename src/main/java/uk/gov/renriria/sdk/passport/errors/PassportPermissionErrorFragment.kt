/*
 * Shows a camera-permission error screen whose text, analytics details and branching all come from
 * navigation arguments. The detail action either asks for the camera permission or opens this
 * app's system settings page, depending on the screen name. The confirm action opens the
 * confirm-identity-another-way flow. Calls must come in order: onAttach fills the dependencies,
 * onCreate registers the permission launcher and wraps it in PermissionLogic, and only then can
 * handleNavigation use it. bindViewModel logs the error screen view and copies title, content and
 * button text into the ErrorViewModel.
 */
package uk.gov.renriria.sdk.passport.errors

import analytics.buttonEvent
import analytics.dispatchPermittedEvents
import analytics.screenViewErrorEvent
import app.analytics.ToggleControl
import android.content.ActivityNotFoundException
import android.content.Context
import app.di.factories.DocumentCheckComponent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import onboarding.navigation.NavModelFactory
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import app.errors.ConfirmAction
import app.errors.DetailAction
import app.errors.ErrorViewModel
import app.errors.HiltBaseFragment
import error.dialog.ErrorDialogPresenter
import javax.inject.Inject
import navigation.NavigationOption
import app.reader.ReaderViewModel
import logging.Logger
import utils.navigate
import passport.error.fragments.PassportPermissionErrorFragmentArgs
import common.PermissionLogic
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.passport.R
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment

class PassportPermissionErrorFragment : HiltBaseFragment() {
    /**
     * Set in onCreate; handleNavigation's DetailAction branch needs it, so it must not run before
     * onCreate.
     */
    private lateinit var cameraPermissionLogic: PermissionLogic

    /**
     * Fragment-scoped; used only for formatMessage, which gives the web handback URL.
     */
    private val journeyViewModel: ReaderViewModel by viewModels()

    /**
     * Read lazily from the fragment arguments; navArgs throws if the fragment has no arguments
     * when first read.
     */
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
     * Passed to the camera permission result callback. Once granted it moves on past this error
     * screen.
     */
    private val cameraResultCallback = ErrorDialogPresenter(this, 2)

    /**
     * Takes its fields from the program's component, as the driving error base does: the program
     * writes no injector for this screen.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = generatedComponent() as DocumentCheckComponent
        analyticsLogger = component.appComponent.toggleControlProvider.get() as ToggleControl
        permissionConditions = component.module.permissionConditionsProvider.get() as PermissionConditions
        // Fills the two fields the NoNfc screen does not need: the nav model factory and the
        // logger.
        confirmIdentityAnotherWayBuilder = component.module.navModelFactoryProvider.get() as NavModelFactory
        logger = component.appComponent.loggerProvider.get() as Logger
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // registerForActivityResult must be called before the fragment is started, so it happens
        // here; it reads permissionConditions, which onAttach has already set.
        val cameraActivityResult =
            registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                AndroidPermissions.CAMERA.generateActivityResultCallback(permissionConditions, cameraResultCallback),
            )
        cameraPermissionLogic =
            PermissionLogic(
                cameraActivityResult,
                logger,
                permissionConditions,
            )
    }

    @Suppress("MaxLineLength")
    override fun handleNavigation(journeyOption: NavigationOption) {
        // Used as a statement, so options other than these two fall through with no action.
        when (journeyOption) {
            DetailAction -> {
                // The button event reads the primary button's label from binding, so this branch
                // needs the view to exist.
                dispatchPermittedEvents(
                    analyticsLogger,
                    AnalyticsPermissions(
                        requireContext().getString(R.string.ga_primary_key) +
                            requireContext().getString(R.string.ga_secondary_key),
                    ),
                    permissionConditions,
                    buttonEvent(
                        text = binding!!.primaryButton.text.toString(),
                        section = "passport_permission_error",
                        url = "Camera Permission",
                    ),
                )
                // Only an exact match requests the permission in-app; any other screen name sends
                // the user to settings, where a permission denied for good can still be granted.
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
                    // NEW_TASK opens settings in its own task rather than on top of this
                    // activity's stack.
                    openSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        startActivity(openSettings)
                    } catch (e: ActivityNotFoundException) {
                        logger.error(logTag, "Couldn't navigate to the app's entry within the settings app!", e)
                    }
                }
            }
            ConfirmAction -> {
                // Logged with the secondary button's label and the confirm-another-way fragment
                // class name as its URL.
                dispatchPermittedEvents(
                    analyticsLogger,
                    AnalyticsPermissions(
                        requireContext().getString(R.string.ga_primary_key) +
                            requireContext().getString(R.string.ga_secondary_key),
                    ),
                    permissionConditions,
                    buttonEvent(
                        text = binding!!.secondaryButton.text.toString(),
                        section = "passport_permission_error",
                        url = ConfirmIdentityAnotherWayFragment::class.java.name,
                    ),
                )
                // The analytics screen name gets a suffix: a screenName of
                // "PP_ANR_CAMERAREQUIRED_ALLOW" becomes "PP_ANR_CAMERAREQUIRED_ALLOW_IDEN"; the
                // section comes from the arguments unchanged.
                navigate(
                    GlobalConfirmAnotherWayDirections(
                        confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                            context = requireContext(),
                            analyticsScreenName = error.screenName + "_IDEN",
                            section = error.section,
                            webHandbackUrl = journeyViewModel.formatMessage(),
                            global = true,
                        ),
                        abortedModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(requireContext(), error.section),
                    ),
                )
            }
        }
    }

    override fun bindViewModel(viewModel: ErrorViewModel) {
        // The error screen view carries the reason and endpoint from the navigation arguments with
        // the NFC passport document type.
        dispatchPermittedEvents(
            analyticsLogger,
            AnalyticsPermissions(
                requireContext().getString(R.string.ga_primary_key) +
                    requireContext().getString(R.string.ga_secondary_key),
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
        // Title, content and button text all come from the navigation arguments rather than
        // resources.
        viewModel.setTitle(error.title)
        viewModel.setContent(error.content)
        viewModel.setButtonContent(error.buttonContent)
    }
}
