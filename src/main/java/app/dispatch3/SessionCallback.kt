package app.dispatch3

import android.content.Context
import android.util.Log
import app.helpers.parseConfig
import app.mime.JsonResponsePart
import app.mime.MimePart
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler

/**
 * Handles the config response of a new ReadID session (kind 0): owner is the MrtdSessionManager,
 * context the application context, handler the CompletionHandler and extra the ErrorHandler. A
 * wrong combination fails with ClassCastException.
 */
internal class SessionCallback(
  private val owner: Any?,
  private val context: Any?,
  private val handler: Any?,
  private val extra: Any?,
  private val kind: Int
) : SuccessHandler {

  override fun onSuccess(o: Any?) {
    // Kind 0 handles the config response; the document-metadata kind of the read-request builder
    // stands as the handler in MRTDReadRequestBuilder.build.
    when (kind) {
      0 -> {
        val mimeResponsePart = o as MimePart
        val owner = owner as MrtdSessionManager
        val context = context as Context
        val completionHandler = handler as CompletionHandler
        val errorHandler = extra as ErrorHandler
        Log.d("MRTDSessionManager", "Got config response")
        if (mimeResponsePart is JsonResponsePart) {
          try {
            // Only IllegalArgumentException from parsing is caught. It is posted to errorHandler,
            // and no challenge is requested.
            val clientConfig = parseConfig(mimeResponsePart.json)
            Log.d("MRTDSessionManager", "Parsed config")
            owner.requestChallenge(context, completionHandler, errorHandler, clientConfig)
          } catch (e: IllegalArgumentException) {
            owner.postError(errorHandler, e)
          }
        } else {
          owner.postError(
            errorHandler,
            IllegalArgumentException("Config response is not a valid JSON response!")
          )
        }
      }
    }
  }
}
