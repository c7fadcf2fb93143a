/*
 * Static helpers for connector session calls: createSession resolves an action path against the
 * configured base URL and wraps an optional JSON body into an HttpRequest, while
 * parseErrorResponse and parseState read fields from a JSON response.
 */
package app.dispatch3

import android.os.Handler
import android.os.Looper
import android.util.Log
import httpclient.HttpRequest
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.data.orchestration.ErrorResponse
import nl.galtatia.iddoc.connector.data.orchestration.ErrorResponseError
import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult
import org.json.JSONObject
import session.body.SessionBody

abstract class AbstractSessionFactory {

    /**
     * Posting through this handler runs code on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun createSession(actionPath: String, json: JSONObject?, connectorConfiguration: ConnectorConfiguration): HttpRequest {
            val baseURL = connectorConfiguration.baseURL
            val actionURL = try {
                URL(baseURL, actionPath)
            } catch (e: MalformedURLException) {
                Log.e("AbstractSessionFactory", "We should not be able to reach this point with a bad base URL", e)
                baseURL
            }
            // A null json yields a request with no body.
            val body = json?.let { SessionBody(it, 4) }
            return HttpRequest(actionURL, connectorConfiguration, body)
        }

        @JvmStatic
        fun parseErrorResponse(json: JSONObject): ErrorResponse? {
            // With no error object the method returns null. isNull is true for both missing keys
            // and JSON nulls, so {"error":{"message":"x"}} becomes code 0, message x and an empty
            // errors list.
            val error = json.optJSONObject("error") ?: return null
            return ErrorResponse(
                if (error.isNull("code")) 0 else error.optInt("code"),
                if (error.isNull("message")) "" else error.optString("message"),
                error.optJSONArray("errors")?.let { errorsArray ->
                    sequence<ErrorResponseError> {
                        for (i in 0 until errorsArray.length()) {
                            val errorObject = errorsArray.getJSONObject(i)
                            yield(
                                ErrorResponseError(
                                    if (errorObject.isNull("reason")) "" else errorObject.optString("reason"),
                                    if (errorObject.isNull("message")) "" else errorObject.optString("message")
                                )
                            )
                        }
                    }.toList()
                } ?: emptyList()
            )
        }

        // A missing or null state gives null, while a name that matches no constant makes valueOf
        // throw IllegalArgumentException.
        @JvmStatic
        fun parseState(json: JSONObject): OrchestrationResult.State? =
            if (json.isNull("state")) null else OrchestrationResult.State.valueOf(json.optString("state"))
    }
}
