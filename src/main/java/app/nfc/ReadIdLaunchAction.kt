package app.nfc

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.dispatch2.getSimpleClassName
import app.logging.Loggable
import app.readid.ReadIdAlroLioScanner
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
        val documentRepository = scanner.documentRepository
        // Fails with IllegalArgumentException before anything launches when the access key is
        // missing.
        val accessKey = requireNotNull(documentRepository.nfcAccessKey)
        // no document info is passed when the document has no NFC chip
        val documentInfo =
            if (documentRepository.nfcChipSupport == NFCChipSupport.NO_NFC_CHIP) null else documentRepository.documentInfo
        val session = scanner.sessionRepository.readIdSession
        // The token must exist too; its access token and opaque id are both passed to the flow.
        val token = requireNotNull(scanner.tokenRepository.biometricToken)
        val context = scanner.context
        // The base URL is the two string resources concatenated without a separator.
        val baseUrl = context.getString(2131952176) + context.getString(2131952177)
        val flow = NFCOnlyFlow(accessKey, documentInfo)
        flow.setReadIDSession(session)
        flow.setOAuthToken(token.accessToken)
        flow.setOpaqueID(token.opaqueId)
        flow.setBaseURL(baseUrl)
        flow.setPreventSessionCommit(true)
        flow.setShouldShowNFCResult(false)
        flow.setAllowSkipReadingAfterAttempts(3)
        flow.setInstructionsPlayCount(-1)
        flow.setShouldOnlyShowInstructionsOnFirstUse(false)
        // Screenshot permission comes from a boolean resource rather than being fixed here.
        flow.setShouldAllowScreenshots(context.resources.getBoolean(2131034116))
        try {
            // Launch failure is only logged below; no exception reaches the caller.
            launcher.launch(ReadIDUI.createIntent(context, flow))
        } catch (e: ActivityNotFoundException) {
            val tag = getSimpleClassName(scanner)
            scanner.logger.error(tag, "Couldn't navigate to ReadID Passport NFC Scanner!", e)
        }
    }
}
