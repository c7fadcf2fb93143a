/*
 * Starts the creation of a new server-backed session for a flow. It applies certificate pinning
 * when the flow asks for it, builds a connector configuration from the flow's base URL,
 * credentials and encryption pins, and creates a session manager through the injected factory. The
 * manager then sends a getConfig request asynchronously, and the outcome of that request reaches
 * the caller only through the given completion and error handlers.
 */
package com.pelmelin.core.repositories

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import auth.AuthMethod
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration as MrtdConfiguration
import app.dispatch3.ErrorCallback
import app.dispatch3.MrtdSessionManager
import app.dispatch3.SessionCallback
import app.passport.MrtdServiceFactory
import app.helpers.CertificatePinning
import com.pelmelin.core.flows.base.Flow
import httpclient.HttpRequest
import httpclient.TlsSocketFactory
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.security.cert.CertificateException
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.mrtd.util.ErrorHandler

@Keep
class ReadIDSessionRepository internal constructor(private val mrtdSessionManagerFactory: (MrtdConfiguration) -> MrtdSessionManager = MrtdServiceFactory) {
    fun getNewReadIDSession(
        context: Context,
        flow: Flow,
        completionHandler: CompletionHandler,
        errorHandler: ErrorHandler
    ) {
        if (flow.shouldUsePinning) {
            try {
                // The socket factory is read but not used here
                val sslSocketFactory: TlsSocketFactory? = HttpRequest.sslSocketFactory
                CertificatePinning.applyPinning(context)
            } catch (e: CertificateException) {
                // A pinning failure is reported through errorHandler and ends the call before any
                // configuration or network work is done.
                errorHandler.onError(e)
                return
            }
        }

        val configuration = MrtdConfiguration()
        try {
            configuration.setBaseURL(URL(flow.baseURL))
        } catch (e: MalformedURLException) {
            // Unlike the other failures, a malformed base URL is thrown to the caller as
            // IllegalArgumentException instead of going to errorHandler.
            throw IllegalArgumentException("Malformed URL configuring MRTD session manager")
        }

        // Configure authorization options
        val accessKey = flow.accessKey
        if (accessKey != null) {
            configuration.accessKey = accessKey
            configuration.authMethod = AuthMethod.ACCESS_KEY
        }
        val oAuthToken = flow.oAuthToken
        // Checked after the access key, so when the flow has both, authMethod ends as OAUTH_TOKEN
        // while the access key stays set on the configuration.
        if (oAuthToken != null) {
            configuration.oAuthToken = oAuthToken
            configuration.authMethod = AuthMethod.OAUTH_TOKEN
        }

        // Apply application level encryption pins
        flow.applicationLevelEncryptionPins?.let {
            for (pin in it) {
                configuration.applicationLevelTransportPins.add(pin)
            }
        }

        val sessionManager = mrtdSessionManagerFactory(configuration)
        val applicationContext: Context = context.applicationContext
        Log.d("MRTDSessionManager", "Requesting config...")
        try {
            // The result arrives through SessionCallback or ErrorCallback. An IOException thrown
            // by sendAsync is routed through postError instead.
            sessionManager.createRestConnection("getConfig()").sendAsync()
                .andThen(
                    SessionCallback(sessionManager, applicationContext, completionHandler, errorHandler, 0),
                    ErrorCallback(sessionManager, errorHandler, 0)
                )
        } catch (e: IOException) {
            Log.e("MRTDSessionManager", "requestConfig error: " + e.message, e)
            sessionManager.postError(errorHandler, e)
        }
    }
}
