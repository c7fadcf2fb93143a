/*
 * Requests one active-authentication challenge from the server and turns it into a
 * ClientServerSession for a CompletionHandler. requestChallenge sends an asynchronous
 * getChallenges call. On success, onChallengeResponse works out the clock offset from the
 * X-Galtatia-Date header, parses the challenges, checks the client configuration's trusted
 * certificate against the connector's transport pins and builds the session from the first
 * challenge. Results and errors are posted through a main-looper Handler, so the callers' handlers
 * run on the main thread.
 */
package app.dispatch3

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import app.capture.mrz.CameraControlException
import app.mime.JsonResponsePart
import app.mime.MimePart
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import org.json.JSONException
import org.json.JSONObject
import httpclient.HttpRequest

/**
 * MrtdSessionManager requests challenges from the server and creates
 * ReadIDSessions from them.
 */
internal class MrtdSessionManager(connectorConfiguration: ConnectorConfiguration) {
    private val connectorConfiguration: ConnectorConfiguration = connectorConfiguration
	/**
	 * Bound to the main looper, so every posted completion and error callback runs on the main
	 * thread, whichever thread delivered the response.
	 */
	private val handler: Handler = Handler(Looper.getMainLooper())
	
    /**
     * The path is resolved against the configured base URL as a relative reference, so a base
     * whose path lacks a trailing slash loses its last segment; if resolution fails, the bare base
     * URL is requested.
     */
    @Throws(IOException::class)
    fun createRestConnection(str: String): HttpRequest {
        var baseURL: URL = this.connectorConfiguration.baseURL
        try {
            baseURL = URL(baseURL, str)
        } catch (e: MalformedURLException) {
            Log.e("MRTDSessionManager", "We should not be able to reach this point with a bad base URL", e)
        }
        return HttpRequest(baseURL, this.connectorConfiguration)
    }

	/**
	 * Both arguments must be non-null: the casts run inside the posted runnable, so a null fails
	 * later on the main thread rather than here.
	 */
	fun postError(errorHandler: ErrorHandler?, th: Throwable?) {
		this.handler.post { (errorHandler as ErrorHandler).onError(th as Throwable) }
	}

	fun requestChallenge(
		context: Context,
		completionHandler: CompletionHandler,
		errorHandler: ErrorHandler,
		clientConfiguration: ReadOptions
	) {
		Log.d(TAG, "Requesting challenge...")
		try {
			// Synchronous IOExceptions from building or sending the request are caught below;
			// asynchronous failures go to ErrorCallback kind 1, which logs and posts them the same
			// way.
			createRestConnection("getChallenges(number=${1})")
				.sendAsync()
				.andThen(
					SuccessHandler { mimePart ->
						onChallengeResponse(
							this,
							clientConfiguration,
							errorHandler,
							context,
							completionHandler,
							mimePart as MimePart
						)
					},
					ErrorCallback(this, errorHandler, 1)
				)
		} catch (e: IOException) {
			val e2 = e
			Log.e(TAG, "requestChallenge error: " + e2.message, e2)
			postError(errorHandler, e2)
		}
	}

	private companion object {
		private val TAG: String = "MRTDSessionManager"
		private val GET_CONFIG_REST_PATH: String = "getConfig()"
		private val GET_CHALLENGES_REST_PATH: String = "getChallenges(number=1)"
		const val PROTOCOL_VERSION: Int = 0

		/**
		 * Parses the challenges in a challenge response.
		 *
		 * @param asyncResponse
		 * The json response to parse.
		 * @param sessionLifeTime
		 * The difference in milliseconds between the local clock and the server's X-Galtatia-Date.
		 * @return The parsed active authentication challenges, or null if parsing failed.
		 */
		private fun parseChallengeResponse(
			asyncResponse: JSONObject,
			sessionLifeTime: Long
		): ItemList<ActiveAuthChallenge>? {
			try {
				val challenges2: MutableList<ActiveAuthChallenge> = ArrayList()
				// A missing value array or a non-object element throws JSONException, which makes
				// the whole result null rather than a partial list; missing per-challenge fields
				// fall back to the optString and optLong defaults, with expiryTime 0.
				val jsonChallenges = asyncResponse.getJSONArray("value")
				val nr = jsonChallenges.length()
				for (i in 0..<nr) {
					val jsonChallenge = jsonChallenges.getJSONObject(i)
					val challengeBytes = Base64.decode(jsonChallenge.optString("challenge"), Base64.DEFAULT)
					val expiryTime = jsonChallenge.optLong("expiryTime", 0L)
					val sessionId = jsonChallenge.optString("sessionId")
					val jwtToken = jsonChallenge.optString("jwtToken")
					challenges2.add( ActiveAuthChallenge(sessionId, challengeBytes, expiryTime, sessionLifeTime, jwtToken))
				}
				return ItemList<ActiveAuthChallenge>(challenges2)
			} catch (e: JSONException) {
				Log.e("ActAuthChallenges", "Unable to deserialize AA challenges", e)
			}
			return null
		}

		/**
		 * Handles the response to a challenge request and creates a session from the first challenge.
		 */
		private fun onChallengeResponse(
			owner: MrtdSessionManager, 
			clientConfiguration: ReadOptions, 
			errorHandler: ErrorHandler,
			context: Context, 
			completionHandler: CompletionHandler,
			mimeResponsePart: MimePart) {
			Log.d(TAG, "Got challenge response")
			if (mimeResponsePart is JsonResponsePart) {
				val headers = mimeResponsePart.headers
				var sessionLifeTime: Long
				// sessionLifeTime falls back to 0 when the header is absent, has no values or
				// fails to parse.
				if (headers.containsKey("X-Galtatia-Date")) {
					val xGaltatiaDate = headers.get("X-Galtatia-Date")
					if (xGaltatiaDate != null && !xGaltatiaDate.isEmpty()) {
						// Only the first X-Galtatia-Date value is used.
						val dateTime = xGaltatiaDate[0]
						val dateParser = Calendar.getInstance()
						// The pattern has no zone field, so the header text is read as UTC;
						// parse(String) ignores any text after the seconds.
						val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
						simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
						try {
							val result = simpleDateFormat.parse(dateTime)
							if (result == null) {
								throw IllegalArgumentException("Required value was null.")
							}
							dateParser.setTime(result)
							// Local time minus server time: a header of 10:00:00 received when the
							// local clock reads 10:00:03 UTC gives 3000, and a local clock behind
							// the server gives a negative value.
							sessionLifeTime = System.currentTimeMillis() - dateParser.getTimeInMillis()
						} catch (e: ParseException) {
							Log.w("MRTDSessionManager", "Could not parse X-Galtatia-Date: " + dateTime)
							sessionLifeTime = 0L
						}
					} else {
						Log.w("MRTDSessionManager", "Response header X-Galtatia-Date is null or empty!")
						sessionLifeTime = 0L
					}
				} else {
					Log.w("MRTDSessionManager", "Response header does not contain X-Galtatia-Date!")
					sessionLifeTime = 0L
				}
				val challengeResponse = mimeResponsePart.json
				val challenges = parseChallengeResponse( challengeResponse, sessionLifeTime )?.getItems()
				if (challenges != null && challenges.isNotEmpty()) {
					val firstChallenge = challenges[0]
					Log.d(TAG, "Parsed challenge")
					// With no pins configured, the certificate is not checked; with pins
					// configured, a certificate is required and its key hash must be among them.
					val pinPublicKeyHashes: MutableCollection<String?> = owner.connectorConfiguration.getApplicationLevelTransportPins()
					val trustedServerCert = clientConfiguration.trustedCertificate
					if (!pinPublicKeyHashes.isEmpty() && trustedServerCert == null) {
						owner.postError(
							errorHandler,
							CameraControlException("Not creating ReadIDSession, server did not send certificate in client configuration")
						)
					} else {
						// The server certificate's public key hash must match one of the configured pins.
						val pinValid: Boolean
						// A null certificate can only reach this branch when there are no pins,
						// because pins without a certificate were rejected above.
						if (pinPublicKeyHashes.isEmpty() || trustedServerCert == null) {
							pinValid = true
						} else {
							pinValid = try {
								// The pin value is the Base64 of the SHA-256 digest of the encoded
								// public key; Base64.DEFAULT appends a line break, which the trim
								// removes before the comparison with the pins.
								val publicKeyHash = Base64.encodeToString(
									MessageDigest.getInstance("SHA-256")
										.digest(trustedServerCert.getPublicKey().getEncoded()),
									Base64.DEFAULT
								)
								pinPublicKeyHashes.contains(publicKeyHash.trim { it <= ' ' })
							} catch (e: GeneralSecurityException) {
								Log.w("MimeRequestCryptoUtil", "Pin check failed because of exception", e)
								false
							}
						}
						if (pinValid) {
							val crs = ClientServerSession(
								context, 
								owner.connectorConfiguration, 
								firstChallenge, 
								clientConfiguration,
								firstChallenge.documentNumber)
							// Success is posted to the main thread, while the analytics event
							// below is sent on the current thread, so it may run before the
							// CompletionHandler is called.
							owner.handler.post(
								Runnable { completionHandler.requestSucceeded(crs) }
							)
							AnalyticsManager.sendSessionReceivedEvent(
								crs.sessionId,
								context, 
								owner.connectorConfiguration.getBaseURL().toString()
							)
						} else {
							owner.postError(
								errorHandler,
								CameraControlException("Not creating ReadIDSession, no valid pin for server certificate found")
							)
						}
					}
				} else {
					owner.postError(
						errorHandler,
						IllegalArgumentException("Challenge response is not a valid JSON response!")
					)
				}
			} else {
				owner.postError(
					errorHandler,
					IllegalArgumentException("Challenge response is not a valid JSON response!")
				)
			}
		}
	}
}
