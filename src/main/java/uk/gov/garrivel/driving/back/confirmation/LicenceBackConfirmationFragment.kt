/*
 * Shows the image captured from the back of the driving licence and acts on the user's choice to
 * go on or to return to the instructions. onViewCreated copies the scanned image into commitState,
 * sizes the preview once layout is done, and observes confirmationState and readIdState. Choices
 * arrive through confirmationState and go to onOptionSelected. That method logs analytics and then
 * either navigates or, when READ_ID_SCANNER is on, shows a waiting dialog and commits the session,
 * closing the dialog once readIdState turns true. Error dialog results come in through fragment
 * result listeners registered in onCreateView and cleared in onDestroyView.
 */
package uk.gov.garrivel.driving.back.confirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import ch.AnalyticsEvent
import hh.BaseFragment
import jn.AwaitingConfirmationDialog
import kj.TxmaApi
import ni.FeatureFlags
import nn.NavigationHelper
import oi.PermissionConditions
import rh.LicenceBackConfirmationBinding
import rn.JourneyOption
import rn.JourneyOptionHandler
import tn.SnackbarFactory
import uk.gov.garrivel.R
import uk.gov.garrivel.driving.back.instructions.LicenceBackInstructionsFragment
import uk.gov.garrivel.face.instructions.FaceScanInstructionsFragment
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.errors.ErrorScreenOption
import uk.gov.garrivel.ui.presentation.errors.OfflineErrorDialogListener
import aj.AppLogger
import am.DocumentImageSuccess
import dh.AnalyticsLogger
import l4.NavDirection
import ph.ScannerFeature
import wh.DialogResultHandler
import yd.ErrorType
import zh.ConfirmationOptions

internal class LicenceBackConfirmationFragment :
  BaseFragment(12),
  JourneyOptionHandler {

  lateinit var appLogger: AppLogger

  lateinit var featureFlags: FeatureFlags

  /**
   * These lateinit dependencies must be assigned before onViewCreated runs, because it calls
   * analyticsLogger.logEvents with permissionConditions; reading one unassigned throws
   * UninitializedPropertyAccessException.
   */
  lateinit var analyticsLogger: AnalyticsLogger

  lateinit var permissionConditions: PermissionConditions

  lateinit var snackbarFactory: SnackbarFactory

  lateinit var txmaApi: TxmaApi

  private val viewModel: LicenceBackConfirmationViewModel by viewModels()

  /**
   * Created once for each fragment instance and reused across choices; isAdded and isVisible are
   * checked before showing or dismissing it.
   */
  private val awaitingConfirmationDialog = AwaitingConfirmationDialog()
  /**
   * Non-null only between onCreateView and onDestroyView, so each binding!! is valid only while
   * the view exists.
   */
  private var binding: LicenceBackConfirmationBinding? = null

  private val webUrlViewModel: WebUrlViewModel by viewModels()

  private lateinit var offlineErrorDialogListener: OfflineErrorDialogListener
  private lateinit var errorDialogSuccessHandler: DialogResultHandler
  private lateinit var networkErrorSecondaryHandler: DialogResultHandler

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Created in onCreate so they already exist when onCreateView passes them to
    // ErrorScreenOption.create.
    errorDialogSuccessHandler = DialogResultHandler(this, 0)
    networkErrorSecondaryHandler = DialogResultHandler(this, 1)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    super.onCreateView(inflater, container, savedInstanceState)

    binding = LicenceBackConfirmationBinding.inflate(inflater, container, false).apply {
      // Bound LiveData then follows the view's lifecycle rather than the fragment's, which
      // outlives the view.
      lifecycleOwner = viewLifecycleOwner
    }

    offlineErrorDialogListener =
      ErrorScreenOption.create(errorDialogSuccessHandler, ErrorType.OFFLINE)

    // The recoverable network dialog gets both handlers, while the offline dialog's listener gets
    // only the success handler.
    setFragmentResultListener(
      "ErrorNetworkRecoverableDialog.buttonResult",
      ErrorScreenOption.create(errorDialogSuccessHandler, networkErrorSecondaryHandler)
    )
    setFragmentResultListener("ErrorOfflineDialog.buttonResult", offlineErrorDialogListener)

    return binding!!.root
  }

  override fun onDestroyView() {
    binding = null
    // Drops any result still stored under these keys, so a button press meant for this view is not
    // handed to a later one.
    clearFragmentResult("ErrorOfflineDialog.buttonResult")
    clearFragmentResult("ErrorNetworkRecoverableDialog.buttonResult")
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding!!.viewModel = viewModel
    viewModel.apply {
      // Only a DocumentImageSuccess yields an image; any other scan result, or a missing
      // imageResult, leaves commitState null, and the preview is then not resized.
      commitState.value = (backScan.value.scanResult as? DocumentImageSuccess)?.imageResult?.image
    }

    analyticsLogger.logEvents(permissionConditions, analyticsScreen)

    // scale the preview down so the captured image fits the view width
    view.doOnLayout {
      val viewWidth = view.width
      val image = viewModel.commitState.value
      if (image != null && image.width > viewWidth) {
        // For example, a 1080-wide view and a 2160×1360 image give a ratio of 0.5, so the height
        // becomes 680; an image no wider than the view keeps its layout height.
        val desiredAspectRatio = viewWidth.toFloat() / image.width
        with(binding!!.photoTaken) {
          layoutParams.height = (image.height * desiredAspectRatio).toInt()
          requestLayout()
        }
      }
    }

    // Each value posted, including the NONE written back at the end of onOptionSelected, comes
    // through here; NONE matches the empty branch.
    viewModel.confirmationState.observe(viewLifecycleOwner) { confirmationOption ->
      onOptionSelected(confirmationOption)
    }

    viewModel.readIdState.observe(viewLifecycleOwner) { isRead ->
      if (isRead && awaitingConfirmationDialog.isAdded) {
        awaitingConfirmationDialog.dismiss()
      }
    }
  }

  override fun onOptionSelected(navOption: JourneyOption) {
    when (navOption) {
      ConfirmationOptions.NONE -> {}

      ConfirmationOptions.FACE_SCAN -> {
        analyticsLogger.logEvents(
          permissionConditions,
          org.bouncycastle.jcajce.provider.digest.a_2.g(
            FaceScanInstructionsFragment::class.java,
            AnalyticsEvent.Companion,
            "back_driving_licence_preview",
            binding!!.faceScanTile.text.toString()
          )
        )

        // With the flag off, the face-scan choice navigates straight to the face-scan journey
        // instead.
        if (featureFlags.isEnabled(ScannerFeature.READ_ID_SCANNER)) {
          // show opaque loader and read session
          if (!NavigationHelper.isDialogShowing(childFragmentManager)) {
            awaitingConfirmationDialog.show(childFragmentManager, "AwaitingConfirmationDialogFragment")
          }

          // The session is committed only while the dialog is not yet visible, so choosing face
          // scan again while it is on screen does not commit again.
          if (!awaitingConfirmationDialog.isVisible) viewModel.commitSession()
        } else {
          NavigationHelper.navigateTo(
            fragment = this,
            navDirection = NavDirection(R.id.syncSdkSessionToFaceScanJourney)
          )
        }
      }

      ConfirmationOptions.INSTRUCTIONS -> {
        analyticsLogger.logEvents(
          permissionConditions,
          org.bouncycastle.jcajce.provider.digest.a_2.g(
            LicenceBackInstructionsFragment::class.java,
            AnalyticsEvent.Companion,
            "back_driving_licence_preview",
            binding!!.instructionsTile.text.toString()
          )
        )

        NavigationHelper.navigateTo(
          fragment = this,
          navDirection = NavDirection(R.id.fromLicenceBackConfirmationToInstructions)
        )
      }
    }

    // reset the observed livedata each cycle in order to only trigger result when updated
    if (viewModel.confirmationState.value != ConfirmationOptions.NONE) {
      // For example, FACE_SCAN is handled and NONE is written; the observer runs again with NONE,
      // and the guard stops a further write, so the loop ends.
      viewModel.confirmationState.value = ConfirmationOptions.NONE
    }
  }

  companion object {
    /**
     * Shared by all instances and logged each time the view is created.
     */
    private val analyticsScreen = AnalyticsEvent.create(
      "LicenceBackConfirmationFragment",
      "DL_BACK_CONFIRMATION",
      DocumentType.DRIVING_LICENCE
    )
  }
}
