/*
 * Routes each invoke call to a method chosen by h1_code, casting the stored receiver and the
 * argument to that case's types, so a mismatched pairing throws ClassCastException. Code 0 returns
 * the decoded JPEG 2000 bitmap or null. Every other code returns Unit after sending a navigation
 * option or navigating.
 */
package passport.nfc

import java.io.InputStream

import kotlin.jvm.internal.FunctionReferenceImpl

import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.onboarding.session.sdk.SyncSdkSessionFragment
import uk.gov.renriria.sdk.passport.nfc.confirmation.PassportChipInfoConfirmationFragment
import uk.gov.renriria.sdk.presentation.errors.ErrorUnsupportedDocumentTypeFragment

import logging.LogSink
import androidx.navigation.ActionOnlyNavDirections as LayoutAction
import navigationhelper.NavigationHelper
import navigationcontroller.NavigationController
import navigationoption.NavigationOption

/**
 * Function reference bound to a receiver; [h1_code] selects which receiver method is invoked.
 */
class ReceiverFunction(
   arity: Int,
   receiver: Any?,
   owner: Class<*>,
   name: String,
   signature: String,
   flags: Int,
   val h1_code: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {
   override fun invoke(p1: Any?): Any? {
      // Codes 0 to 3 have their own branches, and any other value is handled as the
      // unsupported-document-type fragment case.
      when(h1_code) {
         // getJpg2000Bitmap catches decode exceptions itself, so bad image data yields null here
         // instead of throwing.
         0 -> return (receiver as PassportImageDecoder).getJpg2000Bitmap(p1 as InputStream)
         3 -> {
            (receiver as NavigationController).navigationEvents.send(p1 as NavigationOption)
            return Unit
         }
         1 -> {
            val fragment = receiver as SyncSdkSessionFragment
            val documentType = p1 as DocumentType
            (fragment.logger as LogSink).d(fragment.logTag, "Handle document type and navigate as to appropriate SDK direction")
            // BRP, driving licence and NFC passport each map to a navigation action. Any other
            // type reports UnknownDocumentType through the view model's exit state and leaves
            // action null.
            val action = when (documentType) {
               DocumentType.BRP -> LayoutAction(2131362640)
               DocumentType.DRIVING_LICENCE -> LayoutAction(2131362641)
               DocumentType.NFC_PASSPORT -> LayoutAction(2131362644)
               else -> {
                  fragment.viewModel.exitState.send(IdCheckSdkExitState.UnknownDocumentType)
                  null
               }
            }
            // A null action means the exit state was already sent, so no navigation happens.
            if (action != null) {
               NavigationHelper.navigate(fragment, action)
            }
            return Unit
         }
         2 -> {
            (receiver as PassportChipInfoConfirmationFragment)
               .handleNavigation(p1 as NavigationOption)
            return Unit
         }
         else -> {
            (receiver as ErrorUnsupportedDocumentTypeFragment).handleNavigation(p1 as NavigationOption)
            return Unit
         }
      }
   }
}
