/*
 * Configures an NFC-only ReadID flow from session state held by the scanner and starts its UI
 * through the caller's activity result launcher. The scanner must be the ReadIdSessionHelper
 * implementation, because launch casts to it and reads its session reader, ReadID session, vendor
 * token and context. A missing target activity is logged instead of thrown.
 */
package app.nfc

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import logging.getSimpleClassName
import logging.Loggable
import nfc.session.ReadIdSessionHelper as ReadIdAlroLioScanner
import app.resultpage.AlroLioScanner
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.nfc.flows.NFCOnlyFlow

/**
 * Action to trigger the launch of the ReadID passport NFC scanner.
 */
class ReadIdLaunchAction(
    val alroLioScanner: AlroLioScanner,
) : Loggable {

    fun launch(launcher: ActivityResultLauncher<Intent>) {
        // Throws ClassCastException if given any other AlroLioScanner implementation.
        val scanner = alroLioScanner as ReadIdAlroLioScanner
        val documentRepository = scanner.nfcSessionReader
        // requireNotNull throws IllegalArgumentException when no access key is stored, so the key
        // must be set before launch is called.
        val accessKey = requireNotNull(documentRepository.accessKey)
        // no document info is passed when the document has no NFC chip
        val documentInfo =
            if (documentRepository.chipSupport == NFCChipSupport.NO_NFC_CHIP) null else documentRepository.documentInfo
        val session = scanner.readIdSession.readIdSession
        // The same holds for the vendor token: a null zallaNia stops the launch before any intent
        // is built.
        val token = requireNotNull(scanner.vendorSessionRepository.zallaNia)
        val context = scanner.context
        // The base URL is two string resources joined with nothing between them.
        val baseUrl = context.getString(2131952176) + context.getString(2131952177)
        val flow = NFCOnlyFlow(accessKey, documentInfo)
        flow.readIDSession = session
        flow.oAuthToken = token.accessToken
        flow.opaqueID = token.opaqueId
        flow.baseURL = baseUrl
        flow.preventSessionCommit = true
        flow.setShouldShowNFCResult(false)
        flow.setAllowSkipReadingAfterAttempts(3)
        flow.instructionsPlayCount = -1
        flow.shouldOnlyShowInstructionsOnFirstUse = false
        // Every flow option is fixed here except screenshots, which come from a boolean resource.
        flow.shouldAllowScreenshots = context.resources.getBoolean(2131034116)
        try {
            launcher.launch(ReadIDUI.createIntent(context, flow))
        } catch (e: ActivityNotFoundException) {
            val tag = getSimpleClassName(scanner)
            scanner.logger.error(tag, "Couldn't navigate to ReadID Passport NFC Scanner!", e)
        }
    }
}
