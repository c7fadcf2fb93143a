/*
 * Shows a passport camera-permission error screen whose title, content and primary button text
 * come from navigation arguments, and handles its two buttons. The secondary button logs analytics
 * and navigates to the confirm-identity-another-way flow, using nav models built from the
 * arguments. The primary button either asks for the camera permission again or opens this app's
 * page in system settings, depending on the error code. onCreate must run before any button press,
 * because it registers the permission launcher and assigns cameraPermissionLogic. Permission
 * results go to cameraPermissionCallback.
 */
package uk.gov.garrivel.passport.errors

import analytics.AnalyticsLogger
import analyticsevents.AnalyticsEvent
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import errorscreen.ErrorScreenViewModel
import errorscreen.PrimaryButtonOption
import errorscreen.SecondaryButtonOption
import helpers.createConfirmIdentityAnotherWayNavModel
import helpers.createConfirmationAbortedNavModel
import javax.inject.Inject
import journey.JourneyOption
import logging.Logger
import nav.safeNavigate
import navgraph.NavGraphDirections
import passporterrors.OptionsErrorFragment
import passporterrors.UserJourneyPassportPermissionErrorFragmentArgs
import permissioncallbacks.CameraPermissionCallback
import permissionlogic.CameraPermissionLogic
import permissions.PermissionConditions
import uk.gov.garrivel.features.api.permissions.AndroidPermissions
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment

class PassportPermissionErrorFragment : OptionsErrorFragment() {
  @Inject lateinit var analyticsLogger: AnalyticsLogger
  @Inject lateinit var permissionConditions: PermissionConditions
  @Inject lateinit var logger: Logger
  /**
   * This is not injected. It is assigned in onCreate, and reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var cameraPermissionLogic: CameraPermissionLogic
  private val tag: String = "PassportPermissionErrorFragment"
  private val permissionArgs by navArgs<UserJourneyPassportPermissionErrorFragmentArgs>()
  /**
   * The callback is created with this fragment when the fragment is constructed, so it exists
   * before onCreate passes it to the result callback.
   */
  private val cameraPermissionCallback = CameraPermissionCallback(this)
  private val webUrlViewModel: WebUrlViewModel by viewModels()

  override fun bindContent(viewModel: ErrorScreenViewModel) {
    // A permission-error event is logged, using the endpoint and reason from the arguments, each
    // time the content is bound.
    analyticsLogger.log(
      permissionConditions,
      AnalyticsEvent.forPermissionError(
      tag,
      "ERROR_SCREEN",
      permissionArgs.endpoint,
      permissionArgs.reason,
      DocumentType.NFC_PASSPORT))
    viewModel.setTitle(permissionArgs.title)
    viewModel.setContent(permissionArgs.content)
    viewModel.setPrimaryButton(permissionArgs.primaryButton)
  }

  override fun handleOption(option: JourneyOption) {
    when (option) {
      SecondaryButtonOption -> {
        analyticsLogger.log(
          permissionConditions,
          AnalyticsEvent.forFragment(
            ConfirmIdentityAnotherWayFragment::class.java,
            "passport_permission_error",
            binding!!.secondaryButton.text.toString()))
        val navModel =
          createConfirmIdentityAnotherWayNavModel(
            requireContext(),
            permissionArgs.errorCode.plus("_IDEN"),
            permissionArgs.confirmationSource,
            webUrlViewModel.buildHandbackUrl(),
            true
          )
        val abortedNavModel =
          createConfirmationAbortedNavModel(requireContext(), permissionArgs.confirmationSource)
        safeNavigate(NavGraphDirections.actionToConfirmIdentityAnotherWay(navModel, abortedNavModel))
      }
      PrimaryButtonOption -> {
        analyticsLogger.log(
          permissionConditions,
          AnalyticsEvent.forAction(
          "passport_permission_error", binding!!.primaryButton.text.toString(), "Camera Permission"))
        // Only this exact error code re-requests the permission in-app. Any other code, such as a
        // permanently denied permission needing a manual change, sends the user to the settings
        // page instead.
        if (permissionArgs.errorCode == "PP_ANR_CAMERAREQUIRED_ALLOW") {
          cameraPermissionLogic.requestPermission(AndroidPermissions.CAMERA)
        } else {
          val intent =
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + requireActivity().packageName))
              .addCategory(Intent.CATEGORY_DEFAULT)
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

          // If no activity handles the settings intent, the error is logged and the user stays on
          // this screen.
          try {
            startActivity(intent)
          } catch (e: ActivityNotFoundException) {
            logger.error(tag, "Couldn't navigate to the app's entry within the settings app!", e)
          }
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // registerForActivityResult must be called while the fragment is being created, before it
    // starts, which is why the launcher is built here rather than when the button is pressed.
    cameraPermissionLogic =
      CameraPermissionLogic(
        registerForActivityResult(
          ActivityResultContracts.RequestPermission(),
          AndroidPermissions.CAMERA.generateActivityResultCallback(
            permissionConditions, cameraPermissionCallback)),
        logger,
        permissionConditions)
  }

  companion object
}
