/*
 * Shows a Compose error screen for a missing camera permission and holds a launcher for requesting
 * that permission again. onCreate registers the activity-result callback for CAMERA. That callback
 * is handed onCameraPermissionGranted and a lambda that calls permanentDenialCallback(true).
 * ScreenContent points permanentDenialCallback at a saveable state setter, so setting the flag
 * recomposes PermissionErrorContent with hasPermanentlyDenied true.
 */
package uk.gov.garrivel.ui.presentation.permission.camera.errors

import launchers.PermissionLauncher

import base.BaseComposeFragment

import errorhandling.ErrorHandler

import logging.Logger

import events.JourneyInfo

import analytics.AnalyticsLogger

import cameraerror.CameraPermissionErrorViewModel
import cameraerror.PermissionErrorContent

import permissions.GrantedCallback
import permissions.PermissionConditions

import screens.ErrorScreen

import syvalia.SyvaLiaRepository

import session.SyvaLiaSession

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.ComposeView

import uk.gov.garrivel.features.api.permissions.AndroidPermissions
import uk.gov.garrivel.pages.errors.ErrorPageParameters

import javax.inject.Inject

class CameraPermissionErrorComposableFragment : BaseComposeFragment(6) {

  private val logTag = CameraPermissionErrorComposableFragment::class.java.simpleName

  private val viewModel: CameraPermissionErrorViewModel by PermissionLauncher(CameraPermissionErrorViewModel::class) { this }

  private lateinit var journeyInfo: JourneyInfo

  @Inject lateinit var activityResultRegistry: ActivityResultRegistry

  private lateinit var analyticsLogger: AnalyticsLogger

  @Inject lateinit var logger: Logger
  private lateinit var errorHandler: ErrorHandler
  @Inject lateinit var permissionConditions: PermissionConditions
  @Inject lateinit var syvaLiaSession: SyvaLiaRepository

  @Inject lateinit var onCameraPermissionGranted: GrantedCallback

  private lateinit var cameraPermissionLauncher: PermissionLauncher

  private var composeView: ComposeView? = null

  /**
   * This is lateinit and is assigned only when ScreenContent composes. If that lambda runs before
   * composition, it throws UninitializedPropertyAccessException.
   */
  lateinit var permanentDenialCallback: (Boolean) -> Unit

  private var errorParameters: ErrorPageParameters? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Registration uses the injected registry and happens in onCreate, because activity-result
    // registration must happen before the fragment reaches STARTED.
    val cameraActivityResult = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        activityResultRegistry,
        AndroidPermissions.CAMERA
          .generateActivityResultCallback(
              permissionConditions,
              { it.isGranted() },
              onCameraPermissionGranted,
              { permanentDenialCallback(true) },
          ),
    )
    cameraPermissionLauncher = PermissionLauncher(
        cameraActivityResult,
        logger,
        permissionConditions,
    )

    permissionConditions.conditionFor(AndroidPermissions.CAMERA)
  }

  /**
   * Each call creates a new ComposeView and keeps a reference that onDestroyView clears.
   * journeyInfo is also set here, not in onCreate.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = requireContext().let {
    ComposeView(it).let { view ->
      composeView = view
      // Throws ClassCastException unless the session is a SyvaLiaSession.
      journeyInfo = JourneyInfo((syvaLiaSession as SyvaLiaSession).info.journeyType)

      view.also {
        it.setContent {
          ScreenContent()
        }
      }
    }
  }

  override fun onDestroyView() {
    // Dropping the reference keeps the fragment from holding the destroyed view while the fragment
    // itself lives on.
    composeView = null
    super.onDestroyView()
  }

  @Composable
  private fun ScreenContent() {
    // The explicit key lets the flag survive configuration changes and process recreation. It
    // starts false.
    val (hasPermanentlyDenied, setHasPermanentlyDenied) = rememberSaveable(key = "hasPermanentlyDenied") {
      mutableStateOf(false)
    }

    // This is reassigned on every recomposition, so the callback always targets the current
    // state's setter.
    permanentDenialCallback = setHasPermanentlyDenied

    ErrorScreen {
      PermissionErrorContent(viewModel, hasPermanentlyDenied)
    }
  }

  companion object {
    val TAG: String = CameraPermissionErrorComposableFragment::class.java.simpleName
    internal const val SCREEN_KEY: String = "ERROR_SCREEN"
  }
}
