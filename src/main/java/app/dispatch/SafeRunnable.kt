/*
 * Routes a request's success result by kind: kind 29 goes through the two-argument onSuccess and
 * kind 10 through the one-argument one. Any other pairing of kind and overload does nothing.
 */
package app.dispatch

import app.dispatch3.EmptyMapIterator
import app.dispatch3.AbstractSessionFactory
import app.dispatch3.GarsavexErrorRunnable
import app.mime.JsonResponsePart
import nl.galtatia.iddoc.connector.api.orchestration.VerifyGarsavexCallback
import nl.galtatia.iddoc.connector.data.orchestration.GarsavexResponse
import nl.galtatia.iddoc.connector.data.orchestration.VerifyGarsavexResponse
import nl.galtatia.mrtd.util.CachedSuccessHandler
import nl.galtatia.mrtd.util.SuccessHandler
import nl.galtatia.nfclocation.DeviceNFCLocation

/**
 * Success side of an asynchronous request; [kind] selects what the reply is handed to. Kind 10 is
 * the reply to ClientServerSession.requestGarsavexVerification(): target is its
 * VerifyGarsavexCallback, which gets the result on the Garsavex factory's main handler. Kind 29
 * is the server's device NFC location (its index, cached or not) for
 * NFCLocationManager.getDeviceNFCLocation(): target is the SuccessHandler that gets the location,
 * or null for an unknown index.
 */
class SafeRunnable(private val target: Any?, private val kind: Int) : SuccessHandler, CachedSuccessHandler {

    /**
     * The cached flag is ignored, and result is compared with equals against each location's
     * index, so it must be a boxed Int; when nothing matches, null is handed on.
     */
    override fun onSuccess(result: Any?, cached: Boolean) {
        when (kind) {
            29 -> (target as SuccessHandler).onSuccess(DeviceNFCLocation.values().firstOrNull { it.index == result })
        }
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            10 -> {
                val callback = target as VerifyGarsavexCallback
                val handler = EmptyMapIterator.EMPTY.mainHandler
                // A reply of another type reports error code 0, and a reply whose state parseState
                // can't read reports code 1; both are posted to the main handler, like a success.
                if (result !is JsonResponsePart) {
                    handler.post(GarsavexErrorRunnable(callback, 0))
                    return
                }
                val json = result.json
                val state = AbstractSessionFactory.parseState(json)
                if (state == null) {
                    handler.post(GarsavexErrorRunnable(callback, 1))
                    return
                }
                val garsavexResponse = json.optJSONObject("garsavexResponse")?.let { response ->
                    GarsavexResponse(response.optJSONObject("verification")?.let {
                        // isNull is checked first because org.json's optString turns a JSON null
                        // into the text "null"; isNull is also true for a missing status, so both
                        // cases give null. A missing garsavexResponse or verification object gives
                        // null at that level.
                        GarsavexResponse.Verification(if (it.isNull("status")) null else it.optString("status"))
                    })
                }
                val sessionId = if (json.isNull("sessionId")) null else json.optString("sessionId")
                // All parsing runs on the calling thread; only the callback call itself is posted
                // to the main handler.
                handler.post(
                    Runnable { callback.onVerifyGarsavexResult(VerifyGarsavexResponse(state, sessionId, garsavexResponse, AbstractSessionFactory.parseErrorResponse(json))) }
                )
            }
        }
    }
}
