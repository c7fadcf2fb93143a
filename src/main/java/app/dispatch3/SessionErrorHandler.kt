/*
 * Handles failures of a device NFC location request for a ClientServerSession. A
 * SocketTimeoutException flags the session's getDeviceInfo API call as timed out and is still
 * passed on. An HTTP 404 is cached for the request and reported as a null success. Every other
 * error goes straight to the wrapped ErrorHandler.
 */
package app.dispatch3

import doc.request.DeviceNfcLocationRequest
import httpclient.HttpStatusException
import java.net.SocketTimeoutException
import nl.galtatia.mrtd.model.api.APICall
import nl.galtatia.mrtd.model.api.Metadata
import nl.galtatia.mrtd.util.CachedSuccessHandler
import nl.galtatia.mrtd.util.ErrorHandler

internal class SessionErrorHandler(
  private val sessionService: SessionService,
  private val readIDSession: ClientServerSession,
  private val request: DeviceNfcLocationRequest,
  private val successHandler: CachedSuccessHandler,
  private val errorHandler: ErrorHandler
) : ErrorHandler {

  override fun onError(e: Throwable) {
    if (e is SocketTimeoutException) {
      val timeoutApi = readIDSession.api ?: run {
        val newApi = nl.galtatia.mrtd.model.API()
        readIDSession.api = newApi
        newApi
      }

      val metadata = timeoutApi.metadata ?: run {
        val newMetadata = Metadata()
        timeoutApi.metadata = newMetadata
        newMetadata
      }

      val getDeviceInfo = metadata.getDeviceInfo ?: run {
        val newGetDeviceInfo = APICall()
        metadata.getDeviceInfo = newGetDeviceInfo
        newGetDeviceInfo
      }

      // The flag is set on objects created on demand, so a session without an api, metadata or
      // getDeviceInfo yet gains them here.
      getDeviceInfo.isTimeout = true
    }

    if (e is HttpStatusException) {
      if (e.statusCode == 404) {
        // A 404 is cached as an empty result for this request.
        val cache =
          SessionService.getOrCreateInternalStateMap(readIDSession, "DeviceLocationCache")
        cache[request] = null
        successHandler.onSuccess(null, false)
        return
      }
    }
    errorHandler.onError(e)
  }
}
