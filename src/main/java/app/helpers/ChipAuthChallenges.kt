/*
 * Builds the HTTP request for chip-authentication parameters and parses the JSON reply into
 * ChipAuthParams. createChallenge sends the MAC key and secret as a multipart body, replaced by
 * CmsEncryption's output when a transport certificate is given; parseChallengeResponse
 * Base64-decodes every reply field except oid.
 */
package app.helpers

import android.util.Base64
import android.util.Log
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.security.cert.Certificate
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import org.json.JSONException
import app.dispatch3.ChipAuthParams
import app.dispatch3.CmsEncryption
import app.mime.JsonResponsePart
import app.mime.MimePart
import httpclient.HttpRequest
import passport.apdu.CryptoProvider
import session.body.MultipartBody

@Throws(IOException::class)
fun createChallenge(
    connectorConfiguration: ConnectorConfiguration,
    bodyPartName: String,
    documentMacKeyAndSecret: ByteArray,
    transportCertificate: Certificate?
): HttpRequest {
    val url = try {
        // URL(base, spec) resolves relatively, so a base path without a trailing slash has its
        // last segment replaced.
        URL(connectorConfiguration.baseURL, "getBlindedCAParameters")
    } catch (e: MalformedURLException) {
        Log.e("ChipAuthChallengeImpl", "We should not be able to reach this point with a bad base URL", e)
        // Fall back to the base URL
        connectorConfiguration.baseURL
    }
    val body = MultipartBody(bodyPartName, documentMacKeyAndSecret, 1)
    val encryptedBody = transportCertificate?.let { CmsEncryption.encryptRequestPart(body, it) }
    // A null result from encryptRequestPart falls back to the plain body.
    return HttpRequest(url, connectorConfiguration, encryptedBody ?: body)
}

internal fun parseChallengeResponse(response: MimePart): ChipAuthParams? {
    // The cast throws ClassCastException for a non-JSON part; only JSONException is turned into
    // null.
    val json = (response as JsonResponsePart).json

    val keyId: String?
    val oid: String
    val ephemeralPublicKey: String
    val challenge: String
    try {
        val temp = json.getString("keyId")
        // The literal string "null" stands for an absent key id.
        keyId = if (temp == "null") null else temp

        oid = json.getString("oid")

        ephemeralPublicKey = json.getString("pcdPublicKeyBytes")

        challenge = json.getString("challengeBytes")
    } catch (e: JSONException) {
        Log.e("ChipAuthChallengeImpl", "Invalid JSON received", e)
        return null
    }

    // Decoding runs outside the try, so invalid Base64 raises IllegalArgumentException to the
    // caller instead of returning null.
    return ChipAuthParams(
        oid = oid,
        keyId = keyId?.let { CryptoProvider.bytesToBigInteger(Base64.decode(it, Base64.DEFAULT)) },
        ephemeralPublicKey = Base64.decode(ephemeralPublicKey, Base64.DEFAULT),
        challenge = Base64.decode(challenge, Base64.DEFAULT)
    )
}
