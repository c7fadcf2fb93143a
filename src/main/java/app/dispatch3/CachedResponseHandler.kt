/*
 * Handles a successful response for one of three cached lookups, chosen by kind: 0 for ICAO
 * document info, 1 for device NFC location, and any other value for EDL document info. Each branch
 * stores the elapsed time and a cleared timeout flag on an APICall kept on the session. It then
 * checks the response part type, caches the decoded value in a per-session internal state map
 * keyed by the request, and passes it to successHandler. A wrong part type, or text that is not an
 * integer, goes to errorHandler instead and nothing is cached.
 */
package app.dispatch3

import app.mime.BinaryResponsePart
import app.mime.MimePart
import app.mime.TextResponsePart
import doc.request.DeviceNfcLocationRequest
import doc.request.EdlDocumentInfoRequest
import doc.request.IcaoDocumentInfoRequest
import nl.galtatia.mrtd.model.API
import nl.galtatia.mrtd.model.api.APICall
import nl.galtatia.mrtd.model.api.Metadata
import nl.galtatia.mrtd.util.CachedSuccessHandler
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import java.io.Serializable

/**
 * request is cast to the class that kind expects, so a kind that does not match the request type
 * throws ClassCastException in onSuccess; startTime must come from System.currentTimeMillis for
 * the duration to make sense.
 */
class CachedResponseHandler(private val owner: SessionService, private val readIdSession: ClientServerSession, private val startTime: Long, private val request: Serializable, private val successHandler: CachedSuccessHandler, private val errorHandler: ErrorHandler, private val kind: Int) : SuccessHandler {
    override fun onSuccess(result: Any) {
        (result as MimePart).let {
            when (kind) {
                0 -> (request as IcaoDocumentInfoRequest).let {
                    owner.getOrCreateDocumentInfoCall(readIdSession).let {
                        // Duration in milliseconds, for example startTime 1000 and now 1350 gives
                        // 350; it is stored before the type check, so a rejected response still
                        // counts as a completed, non-timed-out call.
                        it.duration = (System.currentTimeMillis() - startTime)
                        it.isTimeout = false
                        if (result !is BinaryResponsePart) {
                            errorHandler.onError(IllegalStateException("Response is not a byte array"))
                        } else {
                            result.content.let {
                                // Entries are keyed by the request object, so a later equal
                                // request overwrites the stored bytes; the map is written before
                                // successHandler runs.
                                SessionService.getOrCreateInternalStateMap(readIdSession, "ICAODocumentCache")[request] = result.content
                                successHandler.onSuccess(result.content, false)
                            }
                        }
                    }
                }
                1 -> (request as DeviceNfcLocationRequest).let {
                    // Unlike the document branches, this one walks session.api, then metadata,
                    // then getDeviceInfo itself, creating and attaching each missing level, so the
                    // timing lands on getDeviceInfo.
                    val api = readIdSession.api ?: API().also { newApi ->
                        readIdSession.api = newApi
                    }
                    val metadata = api.metadata ?: Metadata().also { newMetadata ->
                        api.metadata = newMetadata
                    }
                    val getDeviceInfo = (metadata.getDeviceInfo ?: APICall().also { newApiCall ->
                        metadata.getDeviceInfo = newApiCall
                    }).apply {
                        duration = (System.currentTimeMillis() - startTime)
                        isTimeout = false
                    }
                    if (result !is TextResponsePart) {
                        errorHandler.onError(IllegalStateException("Unexpected response: expected text"))
                    } else {
                        try {
                            // Plain integer text only: "42" gives 42, while " 42" or "4.2" throws
                            // NumberFormatException, which is caught below.
                            result.text.toInt().let {
                                SessionService.getOrCreateInternalStateMap(readIdSession, "DeviceLocationCache")[request] = it
                                successHandler.onSuccess(it, false)
                            }
                        } catch (ex: NumberFormatException) {
                            // The NumberFormatException is not kept as the cause.
                            errorHandler.onError(IllegalStateException("Unexpected response: expected integer text"))
                        }
                    }
                }
                else -> (request as EdlDocumentInfoRequest).let {
                    // Same flow as kind 0, but under a separate map name, so EDL and ICAO entries
                    // never mix.
                    owner.getOrCreateDocumentInfoCall(readIdSession).let {
                        it.duration = (System.currentTimeMillis() - startTime)
                        it.isTimeout = false
                        if (result !is BinaryResponsePart) {
                            errorHandler.onError(IllegalStateException("Response is not a byte array"))
                        } else {
                            result.content.let {
                                SessionService.getOrCreateInternalStateMap(readIdSession, "EDLDocumentCache")[request] = result.content
                                successHandler.onSuccess(result.content, false)
                            }
                        }
                    }
                }
            }
        }
    }
}
