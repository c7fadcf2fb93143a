package httpclient

import android.util.Base64
import android.util.Log
import auth.AuthMethod
import session.body.MimeRequestPart
import future.RequestFuture
import java.io.IOException
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import tasks.RequestRunnable

/**
 * A HTTP request for the connector API.
 * Will do a asynchronous HTTP request when calling {@link #sendAsync}
 */
class HttpRequest(

        requestURL: URL,
        config: ConnectorConfiguration,
        requestBody: MimeRequestPart? = null,
        acceptTypes: Array<String>? = null) {

    val requestBody: MimeRequestPart?

    val connection: HttpURLConnection

    /**
     * A HTTP request for the connector API.
     * @param requestURL The URL to do the HTTP call on
     * @param config The configuration to use
     * @param requestBody the body part of the MIME request, can be null for a GET request
     * @param acceptTypes the accepted response types
     * @throws [IllegalArgumentException] when the connection is not an HTTPS connection.
     */
    init {
        this.requestBody = requestBody

        // Opening does not connect yet, so every property below can still be set.
        val temp = requestURL.openConnection()

        // A non-HTTPS URL is rejected before any credential is placed on the connection.
        if (temp is HttpsURLConnection) {
            temp?.sslSocketFactory = sslSocketFactory
        } else {
            throw IllegalArgumentException("Only HTTPS allowed")
        }

        connection = temp as HttpURLConnection

        // Connect times out after 10 s, reading after 30 s.
        connection.connectTimeout = 10 * 1000
        connection.readTimeout = 30 * 1000

        // The method depends only on whether a body is present.
        if (requestBody != null) {
            connection.requestMethod = "POST"
        } else {
            connection.requestMethod = "GET"
        }

        // Custom headers go first, so auth, Accept, version and body headers with the same name
        // replace them.
        for (entry in config.getCustomHeaders().entries) {
            connection.setRequestProperty(entry.key, entry.value)
        }

        when (config.authMethod) {
            AuthMethod.READY_TOKEN -> {
                connection.setRequestProperty("Galtatia-SaaS-Authorization", config.readyToken)
            }
            AuthMethod.ACCESS_KEY -> {
                connection.setRequestProperty("X-Galtatia-Authorization", config.accessKey)
            }
            AuthMethod.BASIC -> {
                // BASIC needs non-null credentials holding at least two entries. The header value
                // is the Base64 of "first:second" with no line breaks.
                val credentials = config.basicAuthCredentials!!
                val s = "${credentials[0]}:${credentials[1]}"
                connection.setRequestProperty("Authorization", Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP))
            }
            AuthMethod.OAUTH_TOKEN -> {
                // Needs a non-null oAuthToken, sent as "Bearer <token>".
                connection.setRequestProperty(
                        "Authorization",
                        toBearerHeader(config.oAuthToken!!))
            }
            else -> {
                // Any other method makes construction fail with IOException.
                throw IOException("Unknown authorization method!")
            }
        }

        if (acceptTypes == null) {
            connection.setRequestProperty("Accept", "application/json")
        } else {
            // For example, ["application/json", "application/pdf"] gives "application/json,
            // application/pdf".
            connection.setRequestProperty("Accept", acceptTypes.joinToString(", "))
        }

        connection.setRequestProperty("OData-Version", "4.0")
        connection.setRequestProperty("Connector-api-version", "2")

        // Body part headers are set last, so they override any same-named header above.
        if (requestBody != null) {
            val headers = requestBody.getHeaders()
            if (headers != null) {
                for (entry in headers.entries) {
                    connection.setRequestProperty(entry.key, entry.value)
                }
            }
        }
    }

    /**
     * Performs an asynchronous request to the connector.
     */
    fun sendAsync(): RequestFuture {
        // The returned future is the same task that runs on the shared pool.
        val task = RequestFuture(RequestRunnable(this, 5))

        executor.execute(task)

        return task
    }

    companion object {

        internal var sslSocketFactory: TlsSocketFactory? = null

        internal val executor: ExecutorService

        /**
         * A failure to build the factory is only logged, leaving sslSocketFactory null.
         */
        init {
            try {
                sslSocketFactory = TlsSocketFactory()
            } catch (e: KeyManagementException) {
                Log.e("HttpRequest", "Exception setting up TLS socket factory", e)
            } catch (e: NoSuchAlgorithmException) {
                Log.e("HttpRequest", "Exception setting up TLS socket factory", e)
            }

            // The cached pool creates threads on demand and reuses idle ones. The cookie handler
            // installed next is process-wide.
            executor = Executors.newCachedThreadPool()

            // Install a shared in-memory cookie store for all connections
            CookieHandler.setDefault(CookieManager())
        }

        fun toBearerHeader(token: String): String = "Bearer $token"
    }

}
