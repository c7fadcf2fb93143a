/*
 * Routes clicks from many unrelated screens through one View.OnClickListener: the integer kind,
 * fixed at construction, picks an action, and target is cast to the type that action expects, so a
 * mismatched pair fails with ClassCastException on the first click. Kinds 0 to 4 are handled by
 * the outer when, and every other value goes to the inner when, whose final else (19 and above, or
 * any negative kind) toggles password visibility. The actions include committing a chip-reading
 * session, logging analytics events before navigating, opening a URL in an external app and
 * clearing or unmasking text fields. No state is kept apart from the two constructor fields.
 */
package app.nfc.callbacks

import B3.W7

import D3.v3_2

import app.helpers.AnalyticsEvents
import analytics.logEvents

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.method.PasswordTransformationMethod
import android.view.View

import callbacks.CommitFailureCallback
import chip.ChipCommitError
import chip.ChipCommitState

import com.google.android.material.button.MaterialButton
import com.jallelor.sdk.core.flowscreen.try_
import com.pelmelin.core.fragments.ImageFragment
import com.pelmelin.core.utils.LogUtils

import common.LogTag
import app.dispatch2.StringResolver
import app.readid.helpers.ViewUtils
import app.mrz.input.ManualInputCanFragment
import navigation.NavigationHelper
import app.readid.nfc.DialogClickListener
import app.readid.nfc.NfcReadFragment

import nl.galtatia.ocr.vizcapture.api.VIZCaptureView

import results.ResultsEvent
import session.ReadIdSessionRepository
import session.SessionCommitCallback

import uk.gov.renriria.app.analytics.AnalyticsPermissionRequestDialogFragment
import uk.gov.renriria.app.offboarding.result.dad.ResultsAreReadyDadFragment
import uk.gov.renriria.app.onboarding.qr.QRCodeScannerFragment
import uk.gov.renriria.app.onboarding.splash.SplashFragment
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.brp.nfc.confirmation.BrpNfcConfirmationFragment
import uk.gov.renriria.sdk.errors.ErrorNetworkUnrecoverableDialog
import uk.gov.renriria.sdk.face.error.FaceScannerErrorDialogFragment
import uk.gov.renriria.sdk.face.instructions.FaceScanInstructionsFragment
import uk.gov.renriria.sdk.passport.nfc.confirmation.PassportChipInfoConfirmationFragment
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialog
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption

import v4.d_2
import v4.i_2
import v4.r_2

/**
 * Click listener shared by several screens; [kind] selects the action performed on [target].
 */
class ClickDispatcher(
  val target: Any,
  val kind: Int,
) : View.OnClickListener {

  /**
   * The view argument is nullable: kind 5 dereferences it with !! and throws NullPointerException
   * on null, while kinds 12 to 14 pass it on unchanged.
   */
  override fun onClick(view: View?) {
    when (kind) {
      0 -> (target as BrpNfcConfirmationFragment).commitSession()
      1 -> {
        val viewModel = (target as ResultsAreReadyDadFragment).viewModel.value
        // Resets the app and flushes the session before Finished is published, so observers
        // reacting to Finished see the reset already done.
        viewModel.resetApp.reset()
        viewModel.txmaApi.session().flush()
        viewModel.state.k(ResultsEvent.Finished)
      }
      2 -> (target as ConfirmIdentityAnotherWayFragment).viewModel.dismiss()
      3 -> {
        val actual = target as QRCodeScannerFragment
        actual.codeScanner.h()
      }
      4 -> {
        val actual = target as ErrorOfflineDialog
        v3_2.a(actual).e()
        // The same string is used both as the bundle key and as the second argument of y0, so the
        // result is keyed by the same name it is sent under.
        val bundle = W7.a("ErrorOfflineDialog.buttonResult" to ErrorScreenOption.PrimaryButtonTapped)
        actual.parentFragmentManager.y0(bundle, "ErrorOfflineDialog.buttonResult")
      }
      else -> {
        // Reached only when kind is not 0 to 4.
        when (kind) {
          5 -> {
            val actual = target as ManualInputCanFragment
            // The input is submitted first, and the keyboard is then hidden using the clicked
            // view's window.
            actual.submitInput(true)
            ViewUtils.hideKeyboard(view!!)
          }
          6 -> {
            val actual = target as SplashFragment
            // The analytics event is passed to the logger before the internet permission check
            // starts, so it is handed over whatever that check decides.
            actual.analyticsLogger.logEvents(
              permissions = org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.s(
                actual.requireContext().getString(2131952094),
                actual.requireContext().getString(2131951834),
                AnalyticsPermissions.Companion
              ),
              permissionConditions = actual.permissionConditions,
              events = arrayOf(
                AnalyticsEvents.buttonEvent(
                  StringResolver.resolve(actual.resources, actual.requireContext(), 2131951762),
                  "confirm_identity_splash_screen",
                  AnalyticsPermissionRequestDialogFragment::class.java.name
                )
              )
            )
            // The outcome arrives through permissionCallback, which drives the next step.
            actual.internetPermissionLogic.checkPermission(
              AndroidPermissions.INTERNET,
              actual.permissionCallback
            )
          }
          7 -> {
            val actual = target as ErrorNetworkUnrecoverableDialog
            val viewModel = actual.errorViewModel.value
            val context = actual.requireContext()
            val sessionId = viewModel.session.sessionId
            val source = context.resources.getString(2131952566)
            // The session id is formatted into the description, which is passed with the fixed
            // code "NTWRK_UNRCVRBL_DLG" to the URI builder; the same URI is both logged as the
            // link target and opened below.
            val description = context.resources.getString(2131952567, source, sessionId)
            val fallbackUrl = viewModel.uriBuilder.build("NTWRK_UNRCVRBL_DLG", description)
            actual.analyticsLogger.logEvents(
              permissions = org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.s(
                actual.requireContext().getString(2131952094),
                actual.requireContext().getString(2131951834),
                AnalyticsPermissions.Companion
              ),
              permissionConditions = actual.permissionConditions,
              events = arrayOf(
                AnalyticsEvents.linkEvent(
                  "network_unrecoverable_error",
                  actual.binding.primaryButton.text.toString(),
                  fallbackUrl.toString()
                ),
              )
            )
            // FLAG_ACTIVITY_NEW_TASK is set on the intent before it is started from the dialog.
            val intent: Intent = Intent(Intent.ACTION_VIEW)
              .setData(fallbackUrl)
              .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // If no installed app handles ACTION_VIEW for this URI, the exception is caught and
            // logged, so the click does not crash and the dialog stays open.
            try {
              actual.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
              actual.logger.error(actual.logTag, "Couldn't open the proceeding URL!: $fallbackUrl", e)
            }
          }
          8 -> {
            val actual = target as FaceScannerErrorDialogFragment
            actual.analyticsLogger.logEvents(
              permissions = org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.s(
                actual.requireContext().getString(2131952094),
                actual.requireContext().getString(2131951834),
                AnalyticsPermissions.Companion
              ),
              permissionConditions = actual.permissionConditions,
              events = arrayOf(
                AnalyticsEvents.buttonEvent(
                  "retry_face_scan_button",
                  (actual.binding.retryButton as MaterialButton).text.toString(),
                  FaceScanInstructionsFragment::class.java.name
                ),
              )
            )
            // Navigation happens only after the retry button event is passed to the logger; that
            // event names FaceScanInstructionsFragment as its destination.
            v3_2.a(actual).c(t2.a_2(R.id.face_scan_instructions_screen_fragment))
          }
          9 -> {
            val actual = target as NfcReadFragment
            // Kind 9 does not skip reading directly: it opens a cancelable confirmation dialog
            // whose button clicks are handled by DialogClickListener with kind 5.
            LogUtils.i("nfc_read", "Show skip reading confirmation")
            actual.showDialog(
              actual.getString(2131952394),
              actual.getString(2131952224),
              2131952393,
              DialogClickListener(actual, 5),
              neutralButtonText = 2131952281,
              cancelable = true
            )
          }
          10 -> {
            val actual = target as FaceScanInstructionsFragment
            // The continue event is logged before navigation, so it is recorded even if the
            // fragment is left.
            actual.analytics.logEvent(actual.continueEvent)
            NavigationHelper.navigate(actual, t2.a_2(2131362152))
          }
          11 -> {
            (target as com.google.android.material.datepicker.l_2).F()
          }
          // Kinds 12 to 14 hand both the target and the clicked view to functions reached through
          // the target's own type.
          12 -> {
            try_.m(target as try_, view)
          }
          13 -> {
            ImageFragment.p(target as ImageFragment, view)
          }
          14 -> {
            VIZCaptureView.c(target as VIZCaptureView, view)
          }
          15 -> {
            val viewModel = (target as PassportChipInfoConfirmationFragment).viewModel.value
            // Committing is published first; the offline branch below replaces it with
            // ChipCommitError.
            viewModel.state.k(ChipCommitState.Committing)
            if (!viewModel.connectivity.isOnline()) {
              // The exception is created only to carry the message into the logger and the error
              // state; it is never thrown.
              val e = Exception("Device is currently offline!")
              viewModel.logger.error(LogTag.of(viewModel), "Device is currently offline!", e)
              viewModel.state.k(ChipCommitError(false, true, e))
            } else {
              // Commit the ReadID session held by the repository unless it is already committed
              val repository = viewModel.readIdProvider.sessionCommitter.repository as ReadIdSessionRepository
              val session = repository.sessionStore.session
              val logger = repository.logger
              if (session != null) {
                logger.debug(LogTag.of(repository), "Attempt to commit session")
                // An already committed session moves the state straight to Committed without
                // calling commit again, so a repeated tap does not recommit.
                if (session.commitStatus == G8.a_2.COMMITTED) {
                  viewModel.logger.debug(LogTag.of(viewModel), "ReadID already committed")
                  viewModel.state.k(ChipCommitState.Committed)
                  logger.debug(LogTag.of(repository), "Session already committed")
                } else {
                  // Success is reported through SessionCommitCallback with kind 0 and failure
                  // through CommitFailureCallback with kind 2, both bound to the same view model.
                  session.commit(
                    SessionCommitCallback(0, repository, viewModel),
                    CommitFailureCallback(viewModel, 2)
                  )
                  logger.debug(LogTag.of(repository), "Committed session")
                }
              } else {
                logger.warn(LogTag.of(repository), "Session object within repository is null")
              }
            }
          }
          16 -> {
            // The bare cast is enough: target is a val, so after it succeeds target is smart-cast
            // for the rest of this branch.
            target as AnalyticsPermissionRequestDialogFragment
            val url = target.requireContext().getString(2131952167)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // As in kind 7, a missing handler for ACTION_VIEW is caught and logged instead of
            // crashing.
            try {
              target.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
              target.logger.error(target._tag, "Couldn't open the proceeding URL!: $url", e)
            }
          }
          17 -> {
            val binding = target as d_2
            val editText = binding.i
            // With no edit text the click does nothing; otherwise the text is cleared and q is
            // then called on the same object.
            if (editText != null) {
              editText.text?.clear()
              binding.q()
            }
          }
          18 -> {
            (target as i_2).u()
          }
          // Toggles the password visibility while keeping the cursor position
          else -> (target as r_2).f?.apply {
            // Runs only when f is non-null, otherwise the click does nothing, including the q
            // call. The cursor position is read before the transformation method changes; for
            // example, with the cursor at 5 in an eight-character password, setSelection(5) puts
            // it back at 5 after the toggle.
            val pos = this.selectionEnd
            // A field currently masked by PasswordTransformationMethod becomes plain text; any
            // other field gets the shared masking instance.
            if (this.transformationMethod is PasswordTransformationMethod) {
              this.transformationMethod = null
            } else {
              this.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // selectionEnd is -1 when the field has no selection, and setSelection is skipped in
            // that case.
            if (pos >= 0) {
              this.setSelection(pos)
            }
            // q is called on the same target after the toggle has been applied.
            target.q()
          }
        }
      }
    }
  }
}
