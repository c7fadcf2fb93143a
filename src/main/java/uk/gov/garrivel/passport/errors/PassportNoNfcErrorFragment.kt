/*
 * Shows the passport no-NFC error screen and turns the journey options emitted by the
 * confirm-another-way view model into actions. observeState wires the view model's state to
 * handleJourneyOption and then starts the request. Each option first logs an error analytics event
 * and is then routed. Offline opens a dialog, and awaiting confirmation shows a child dialog.
 * Confirm-another-way either returns a result to the SDK's calling activity or re-enters
 * handleJourneyOption as an app or web option. The app option navigates to the
 * confirmation-aborted screen, and the web option opens a handback URI and finishes the host
 * activity.
 */
package uk.gov.garrivel.passport.errors

import analytics.AnalyticsLogger
import analyticsevents.AnalyticsEvent
import android.app.Activity
import android.app.Instrumentation
import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import dialogs.AwaitingConfirmationDialogFragment
import errorscreen.ErrorScreenViewModel
import helpers.loadDrawable
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import journeyoptions.AppAnotherWayOption
import journeyoptions.ConfirmAnotherWayOption
import journeyoptions.JourneyOptions
import journeyoptions.WebAnotherWayOption
import logging.Logger
import nav.isDialogShowing
import nav.safeNavigate
import navgraph.NavGraphDirections
import passporterrors.JourneyGatewayErrorFragment
import passporterrors.PassportNoNfcErrorFragmentArgs
import permissions.PermissionConditions
import uk.gov.garrivel.R
import uk.gov.garrivel.errors.ErrorOfflineDialogArgsModel
import uk.gov.garrivel.idcheck.sdk.IdCheckSdkExitState
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayViewModel

class PassportNoNfcErrorFragment : JourneyGatewayErrorFragment(), JourneyOptionHandler {

  @Inject lateinit var analyticsLogger: AnalyticsLogger
  @Inject lateinit var permissionConditions: PermissionConditions
  @Inject lateinit var logger: Logger

  private val tag: String = "PassportNoNfcErrorFragment"
  private val viewModel: ConfirmIdentityAnotherWayViewModel by viewModels()

  private val navArgs by navArgs<PassportNoNfcErrorFragmentArgs>()

  /**
   * One dialog instance is kept for the fragment's lifetime, so repeated AWAITING_CONFIRMATION
   * states reuse it instead of creating new dialogs.
   */
  private val dialogLauncher = AwaitingConfirmationDialogFragment()

  override fun observeState() {
    // The observer is attached before confirmIdentityAnotherWay is called, so the state that call
    // produces is routed through handleJourneyOption.
    viewModel.state.observe(viewLifecycleOwner, ::handleJourneyOption)
    viewModel.confirmIdentityAnotherWay()
  }

  override fun bindContent(viewModel: ErrorScreenViewModel) {
    viewModel.setPrimaryButton(getString(R.string.confirmAnotherWayPrimaryButton))
    viewModel.setContent(getString(R.string.errorNoNfcContent))
    viewModel.setTitle(getString(R.string.errorNoNfcTitle))
    context?.let { ctx ->
      loadDrawable(ctx, R.drawable.ic_external_site_white)?.let {
        viewModel.icon.set(it)
      }
    }
  }

  override fun handleJourneyOption(journeyOption: JourneyOption) {
    // The event is logged only when a context is available, and it is logged for every option,
    // including NONE. It is logged again when the ConfirmAnotherWayOption branch re-enters this
    // method.
    context?.resources?.getString(R.string.webBaseUrl)?.let { webBaseUrl ->
      analyticsLogger.log(
        permissionConditions,
        AnalyticsEvent.forError(
            "passport_no_nfc_error",
            resources.getString(R.string.confirmAnotherWayPrimaryButton),
            webBaseUrl)
      )
    }

    when (journeyOption) {
      JourneyOptions.NONE -> return
      JourneyOptions.OFFLINE ->
        safeNavigate(
            NavGraphDirections.actionToErrorOfflineDialog(
                ErrorOfflineDialogArgsModel(DocumentType.NFC_PASSPORT)))
      JourneyOptions.AWAITING_CONFIRMATION -> {
        // The guard stops a second show of the same dialog instance if the state is emitted again
        // while a dialog is already displayed.
        if (!childFragmentManager.isDialogShowing()) {
          dialogLauncher.show(childFragmentManager, "AwaitingConfirmationDialogFragment")
        }
        return
      }
      is ConfirmAnotherWayOption -> {
        // When running inside the SDK activity, the outcome is handed back to the caller through
        // setResult and finish instead of navigating within this app.
        if (navArgs.sdkState.isSdkActivity()) {
          val activity = requireActivity()
          val exitState: IdCheckSdkExitState = IdCheckSdkExitState.ConfirmAnotherWay("NO_NFC")
          // SDK errors are reported as cancelled, every other exit state as OK
          val resultCode =
            if (exitState is IdCheckSdkExitState.SdkError) Activity.RESULT_CANCELED else Activity.RESULT_OK
          val result =
            Instrumentation.ActivityResult(
                resultCode,
                IdCheckSdkExitState.Companion.HappyPaths.exitIntentFactory().create(exitState) as Intent)
          activity.setResult(result.resultCode, result.resultData)
          activity.finish()
          return
        }

        handleJourneyOption(
            when (viewModel.userJourneyProvider.userJourneyType().ordinal) {
              0 -> AppAnotherWayOption(journeyOption.documentType)
              1 -> WebAnotherWayOption(journeyOption.documentType)
              else -> return
            })
      }
      is AppAnotherWayOption -> {
        safeNavigate(NavGraphDirections.actionToConfirmationAborted(navArgs.confirmationAbortedNavModel))
      }
      is WebAnotherWayOption -> {
        // The handback URI is built from the SDK state's analytics screen name and web handback
        // URL passed in the navigation arguments.
        val uri =
          viewModel.buildHandbackUri(
              navArgs.sdkState.analyticsScreenName, navArgs.sdkState.webHandbackUrl)
        val intent =
          Intent(Intent.ACTION_VIEW).setData(uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
          startActivity(intent)
        } catch (e: ActivityNotFoundException) {
          logger.error(tag, "Couldn't navigate to the proceeding URL!: $uri", e)
        }

        // The activity is finished even when no app could open the URI; that failure is only
        // logged.
        activity?.finish()
      }
    }
  }

  companion object
}
