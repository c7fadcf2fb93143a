/*
 * Fetches EDL and ICAO document metadata for a ClientServerSession from the connector's server.
 * Each request first checks a per-session cache kept in the session's internal state and then
 * refuses committed sessions. It then builds a SessionBody, CMS-encrypting it when a certificate
 * was supplied, and sends it asynchronously with short timeouts and the session JWT as a bearer
 * header. Responses go to CachedResponseHandler and failures to TimeoutErrorHandler, with kind
 * numbers that differ per document type, and setup failures are reported synchronously through the
 * given ErrorHandler.
 */
package app.dispatch3

import android.util.Log
import doc.request.EdlDocumentInfoRequest
import doc.request.IcaoDocumentInfoRequest
import commit.CommitStatus
import httpclient.HttpRequest
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.security.cert.Certificate
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.model.api.APICall
import nl.galtatia.mrtd.model.api.Metadata
import nl.galtatia.mrtd.util.CachedSuccessHandler
import nl.galtatia.mrtd.util.ErrorHandler
import session.body.MimeRequestPart
import session.body.SessionBody

class SessionService(
  private val connectorConfiguration: ConnectorConfiguration,
  private val certificate: Certificate?
) {

  @Throws(IOException::class)
  fun openConnection(
    requestPart: MimeRequestPart?,
    path: String,
    responseContentType: String
  ): HttpRequest {
    // Resolved as a relative reference against the base URL; if the result is malformed, the base
    // URL itself is requested.
    var baseURL = connectorConfiguration.baseURL
    try {
      baseURL = URL(baseURL, path)
    } catch (e: MalformedURLException) {
      Log.e("SessionService", "We should not be able to reach this point with a bad base URL", e)
    }
    return HttpRequest(baseURL, connectorConfiguration, requestPart, arrayOf(responseContentType))
  }

  fun requestEdlMetadata(
    readIDSession: ClientServerSession,
    jwtToken: String,
    request: EdlDocumentInfoRequest,
    successHandler: CachedSuccessHandler,
    errorHandler: ErrorHandler
  ) {
    // Results are cached per request in the session's internal state.
    val cache = getOrCreateInternalStateMap(readIDSession, "EDLDocumentCache")
    // A cache hit returns before the commit check, so cached metadata is still delivered after
    // commit; an absent key and a stored null both count as a miss.
    val cachedResult = cache[request] as ByteArray?
    if (cachedResult != null) {
      successHandler.onSuccess(cachedResult, true)
      return
    }

    // Network requests are made only for UNCOMMITTED sessions.
    if (readIDSession.commitStatus != CommitStatus.UNCOMMITTED) {
      errorHandler.onError(IllegalStateException("Unable to get metadata for committed session"))
      return
    }

    val httpRequest: HttpRequest = try {
      val body = SessionBody(request)
      // Any exception while building, encrypting or opening is reported once, and nothing is sent.
      val requestPart = if (certificate != null) CmsEncryption.encryptRequestPart(
        body,
        certificate
      ) else body
      val endpoint = "metadata/document/edl/information"
      val accept = "application/octet-stream"
      openConnection(requestPart, endpoint, accept)
    } catch (e: Exception) {
      errorHandler.onError(e)
      return
    }
    val connection = httpRequest.connection
    try {
      // Timeouts are in milliseconds and must be set before the asynchronous send connects: 0.5 s
      // to connect and 1.5 s to read.
      connection.connectTimeout = 500
      connection.readTimeout = 1500
      connection.addRequestProperty(
        "X-Galtatia-Session-Authorization",
        HttpRequest.toBearerHeader(jwtToken)
      )
      // The timestamp is taken just before sending and passed to the response handler together
      // with the request.
      val now = System.currentTimeMillis()
      httpRequest.sendAsync()
        .andThen(
          CachedResponseHandler(
            this,
            readIDSession,
            now,
            request,
            successHandler,
            errorHandler,
            2
          ),
          TimeoutErrorHandler(this, readIDSession, errorHandler, 1)
        )
    } catch (e: Exception) {
      errorHandler.onError(e)
    }
  }

  fun requestIcaoMetadata(
    readIDSession: ClientServerSession,
    jwtToken: String,
    request: IcaoDocumentInfoRequest,
    successHandler: CachedSuccessHandler,
    errorHandler: ErrorHandler
  ) {
    // A separate cache key keeps ICAO results apart from EDL results for the same session.
    val cache = getOrCreateInternalStateMap(readIDSession, "ICAODocumentCache")
    val cachedResult = cache[request] as ByteArray?
    if (cachedResult != null) {
      successHandler.onSuccess(cachedResult, true)
      return
    }

    if (readIDSession.commitStatus != CommitStatus.UNCOMMITTED) {
      errorHandler.onError(IllegalStateException("Unable to get metadata for committed session"))
      return
    }

    val httpRequest: HttpRequest = try {
      val body = SessionBody(request)
      val requestPart = if (certificate != null) CmsEncryption.encryptRequestPart(
        body,
        certificate
      ) else body
      val endpoint = "metadata/document/icao/information"
      val accept = "application/octet-stream"
      openConnection(requestPart, endpoint, accept)
    } catch (e: Exception) {
      errorHandler.onError(e)
      return
    }
    val connection = httpRequest.connection
    try {
      connection.connectTimeout = 500
      connection.readTimeout = 1500
      connection.addRequestProperty(
        "X-Galtatia-Session-Authorization",
        HttpRequest.toBearerHeader(jwtToken)
      )
      val now = System.currentTimeMillis()
      httpRequest.sendAsync()
        .andThen(
          CachedResponseHandler(
            this,
            readIDSession,
            now,
            request,
            successHandler,
            errorHandler,
            0
          ),
          TimeoutErrorHandler(this, readIDSession, errorHandler, 0)
        )
    } catch (e: Exception) {
      errorHandler.onError(e)
    }
  }

  /**
   * Each missing level of api, metadata and getDocumentInfo is created and stored on the session,
   * so repeated calls return the same APICall.
   */
  fun getOrCreateDocumentInfoCall(session: ClientServerSession): APICall {
    val api = session.api ?: run {
      val newApi = nl.galtatia.mrtd.model.API()
      session.api = newApi
      newApi
    }

    val metadata = api.metadata ?: run {
      val newMetadata = Metadata()
      api.metadata = newMetadata
      newMetadata
    }

    return metadata.getDocumentInfo ?: run {
      val newInfo = APICall()
      metadata.getDocumentInfo = newInfo
      newInfo
    }
  }

  companion object {
    /**
     * Returns the HashMap stored under key, or stores a fresh empty one when the value is absent
     * or of another type, replacing it; the unchecked cast means callers share one untyped map per
     * key.
     */
    fun getOrCreateInternalStateMap(session: ReadIDSession, key: String): HashMap<Any?, Any?> {
      val proxy = ReadIDSessionInternalStateProxy
      val internalState = proxy.getInternalState(session, key)
      return if (internalState is HashMap<*, *>) {
        internalState as HashMap<Any?, Any?>
      } else {
        val map = HashMap<Any?, Any?>()
        proxy.setInternalState(session, key, map)
        map
      }
    }
  }
}
