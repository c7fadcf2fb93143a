/*
 * Routes a single success result, by the kind fixed at construction, to one of two handlers,
 * casting the three stored references and the result to the types that handler needs. The
 * references are held as Any? so that one class can serve both requests; a wrong set of arguments
 * for the kind is only noticed when onSuccess casts them, not at construction.
 */
package app.capture.mrz

import app.dispatch3.ClientServerSession
import app.mime.MimePart
import nfc.callback.ErrorCallback
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import nl.galtatia.nfclocation.DocNFCLocation
import nl.galtatia.nfclocation.NFCLocationManager

/**
 * Success side of an asynchronous request; [kind] selects what the reply is handed to. Kind 2 is the
 * reply to ClientServerSession.commit(): owner is the session, first its CompletionHandler and
 * second its ErrorHandler. Kind 11 is the document NFC location of an ICAO lookup: owner is the
 * NFCLocationManager, first its ErrorCallback and second the document code for the default.
 */
class CommitSuccessCallback(
    private val owner: Any?,
    private val first: Any?,
    private val second: Any?,
    private val kind: Int
) : SuccessHandler {

    override fun onSuccess(result: Any?) {
        // Any kind other than 2 or 11 drops the result without a call.
        when (kind) {
            2 -> ClientServerSession.handleCommitResponse(
                owner as ClientServerSession,
                first as CompletionHandler,
                second as ErrorHandler,
                result as MimePart
            )
            11 -> NFCLocationManager.deliverDocumentLocationOrDefault(
                owner as NFCLocationManager,
                first as ErrorCallback,
                second as String?,
                result as DocNFCLocation?
            )
        }
    }
}
