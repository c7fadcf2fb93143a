/*
 * Wraps an NFC reading session that fetches its Chip Authentication challenge from a remote
 * connector and can write everything read from the chip out as JSON. A caller first hands over
 * dg14Contents through requestCAChallenge, which sends one challenge request at once and builds a
 * second, identical request that is held back. getCAChallenge then waits for the first request,
 * sends the held request as a backup if the first has not finished after one second, and parses
 * whichever answer arrives first. writeJson reads the inherited document type, access-control
 * status, verification status, data files and features, and serializes them, filtering data files
 * through fileIds. The AA challenge object supplies both the AA challenge bytes and the session id
 * that every CA request is sent under.
 */
package app.dispatch3

import android.util.Base64
import android.util.Log
import app.helpers.createChallenge
import app.helpers.parseChallengeResponse
import app.mime.MimePart
import httpclient.HttpRequest
import java.io.IOException
import java.math.BigInteger
import java.security.cert.Certificate
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.jvm.internal.Ref
import nl.galtatia.iddoc.connector.api.ActiveAuthenticationChallenge
import nl.galtatia.iddoc.connector.api.ChipAuthenticationChallenge
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.data.ActiveAuthenticationChallengeProvider
import nl.galtatia.iddoc.connector.data.ChipAuthenticationChallengeProvider
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.NFCSession
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ClientServerNFCSession : NFCSession, ActiveAuthenticationChallengeProvider, ChipAuthenticationChallengeProvider {

    /**
     * Supplies the AA challenge bytes, the session id used in CA requests, and the validity check
     * in isAaChallengeRequired.
     */
    private val activeAuthChallenge: ActiveAuthenticationChallenge
    private val connectorConfiguration: ConnectorConfiguration
    private val certificate: Certificate
    /**
     * Filter for the data files that writeJson exports; null means every file with content is
     * exported.
     */
    private val fileIds: Set<Short>?

    @Transient
    private var caChallengeRequest: HttpRequest? = null
    /**
     * Future of the CA challenge request that was sent first. requestCAChallenge uses it to decide
     * whether a new request is needed, and getCAChallenge waits on it. Like caChallengeRequest, it
     * is transient, so Java serialization skips it.
     */
    @Transient
    private var caChallengeTask: FutureTask<*>? = null

    /**
     * When session is non-null, super(session) builds this session from it and the chip data is
     * kept. When session is null, the session data is reset instead, as for a fresh read.
     */
    constructor(aaChallenge: ActiveAuthenticationChallenge, configuration: ConnectorConfiguration, fileIds: Set<Short>?, certificate: Certificate, session: NFCSession?)
    : super(session) {
        this.activeAuthChallenge = aaChallenge
        this.connectorConfiguration = configuration
        // toSet makes a new set, so later changes to the caller's set do not change which files
        // get exported.
        this.fileIds = fileIds?.toSet()
        this.certificate = certificate
        if (session == null) {
            this.resetNFCSessionData()
        }
    }

    @Throws(JSONException::class)
    fun writeJson(json: JSONObject) {
        // Only these two document types are written; for any other type the "documentType" key is
        // left out.
        if (this.documentType === DocumentType.ICAO_MRTD) {
            json.put("documentType", "ICAO_MRTD")
        } else if (this.documentType === DocumentType.EU_EDL) {
            json.put("documentType", "EU_EDL")
        }

        val accessControlStatusJson = JSONObject()
        val accessControlStatus = this.accessControlStatus
        if (accessControlStatus != null) {
            // putOpt skips a null value, so a missing status field leaves its key out rather than
            // failing.
            accessControlStatusJson.putOpt("BAC", accessControlStatus.bac.name)
            accessControlStatusJson.putOpt("BACReason", accessControlStatus.bacReason.name)
            accessControlStatusJson.putOpt("PACE", accessControlStatus.pace.name)
            accessControlStatusJson.putOpt("PACEReason", accessControlStatus.paceReason.name)
            accessControlStatusJson.putOpt("EACTA", accessControlStatus.eacta.name)
            // Unlike the other reasons, the EAC-TA reason is stored as the value itself, not as
            // its enum name.
            accessControlStatusJson.putOpt("EACTAReason", accessControlStatus.eactaReason)

            val paceInfo = accessControlStatus.paceInfo
            if (paceInfo != null) {
                val algorithm = paceInfo.objectIdentifier
                if (algorithm != null && algorithm.isNotEmpty()) {
                    accessControlStatusJson.put("usedPACEAlgorithmOID", algorithm)
                }

                val parameterId = paceInfo.parameterId
                // parameterId is a BigInteger. It is written only when it is below Int.MAX_VALUE,
                // so toInt cannot overflow: 13 becomes 13, while 2147483647 or more leaves the key
                // out.
                val maxInt = BigInteger.valueOf(Int.MAX_VALUE.toLong())
                if (parameterId < maxInt) {
                    accessControlStatusJson.put("usedPACEDomainParametersID", parameterId.toInt())
                }
            }

            val credentialTypesUsed = accessControlStatus.credentialTypesUsed
            if (credentialTypesUsed != null && credentialTypesUsed.isNotEmpty()) {
                val credentialTypesUsedJson = JSONArray()
                for (credentialType in credentialTypesUsed) {
                    credentialTypesUsedJson.put(credentialType.toString())
                }
                accessControlStatusJson.put("credentialTypesUsed", credentialTypesUsedJson)
            }
        }
        // The "accessControlStatus" object is always written; when there is no status it is an
        // empty object.
        json.put("accessControlStatus", accessControlStatusJson)

        val verificationStatusJson = JSONObject()
        val verificationStatus = this.verificationStatus
        if (verificationStatus != null) {
            verificationStatusJson.put("AA", verificationStatus.aa.name)
            verificationStatusJson.put("AAReason", verificationStatus.aaReason.name)
            verificationStatusJson.put("DS", verificationStatus.ds.name)
            verificationStatusJson.put("DSReason", verificationStatus.dsReason.name)
            verificationStatusJson.put("CS", verificationStatus.cs.name)
            verificationStatusJson.put("CSReason", verificationStatus.csReason.name)
            verificationStatusJson.put("HT", verificationStatus.ht.name)
            verificationStatusJson.put("HTReason", verificationStatus.htReason.name)

            val activeAuthenticationResult = verificationStatus.aaResult
            val aaJson = JSONObject()
            if (activeAuthenticationResult != null) {
                if (activeAuthenticationResult.response != null) {
                    aaJson.put("response", Base64.encodeToString(activeAuthenticationResult.response, Base64.NO_WRAP))
                }
            }
            // "AAResult" is always present once a verification status exists, and it is empty when
            // there is no result or no response.
            verificationStatusJson.put("AAResult", aaJson)

            val caResult = verificationStatus.eaccaResult
            val eaccaJson = JSONObject()
            if (caResult != null) {
                val keyId = caResult.keyId
                // Putting a null value removes the key in org.json, so a missing keyId, public key
                // or encrypted response is left out of "CAResult" rather than written as null.
                eaccaJson.put("keyId", if (keyId == null) null else Base64.encodeToString(keyId.toByteArray(), Base64.NO_WRAP))

                val pcdPublicKey = caResult.getPcdPublicKey()
                eaccaJson.put("pcdPublicKeyBytes", if (pcdPublicKey == null) null else Base64.encodeToString(pcdPublicKey.encoded, Base64.NO_WRAP))

                eaccaJson.put("oid", caResult.oid)

                val encryptedResponse = caResult.getEncryptedResponse()
                eaccaJson.put("encryptedResponseBytes", if (encryptedResponse == null) null else Base64.encodeToString(encryptedResponse.bytes, Base64.NO_WRAP));
            }
            verificationStatusJson.put("CAResult", eaccaJson)
        }
        json.put("verificationStatus", verificationStatusJson)

        val data = this.data
        val dataJson = JSONArray()
        // Entries that are null or have no content are skipped before the fid filter is applied.
        for (i in data) {
            if (i == null || i.content == null) {
                continue
            }

            val fid = i.fid
            // These files are always included; other files only when no filter is set or they are in it.
            if (fid == 286.toShort()
                    || fid == 285.toShort()
                    || fid == 270.toShort()
                    || fid == 271.toShort()
                    || this.fileIds == null || this.fileIds.contains(fid)) {

                val fileJson = JSONObject()
                // The short fid is widened to an Int, so JSON gets a plain number.
                fileJson.put("fid", i.fid.toInt())
                fileJson.put("data", Base64.encodeToString(i.content, Base64.NO_WRAP))
                dataJson.put(fileJson)
            }
        }

        json.put("data", dataJson)

        val features = this.features
        val featuresJson = JSONArray()
        for (i in features) {
            featuresJson.put(i)
        }

        json.put("features", featuresJson)
    }

    /**
     * The result comes from isValid only when the challenge is an ActiveAuthChallenge; any other
     * implementation always reports that a challenge is required.
     */
    fun isAaChallengeRequired(): Boolean {
        return if (activeAuthChallenge is ActiveAuthChallenge) {
            activeAuthChallenge.isValid
        } else true
    }

    /**
     * The copy shares the challenge, configuration, filter and certificate, and takes its session
     * data from super.copy(). Because that session is non-null, the constructor does not reset the
     * data. The transient CA request fields start out null in the copy.
     */
    override fun copy(): NFCSession {
        return ClientServerNFCSession(this.activeAuthChallenge, this.connectorConfiguration, this.fileIds, this.certificate, super.copy())
    }

    override fun getAAChallenge(): ByteArray? {
        return activeAuthChallenge.challenge
    }

    /**
     * If no task exists yet, a request is started first. The result is whichever of the first
     * request or its backup finishes first; a failure inside either one is rethrown as its cause.
     */
    override fun getCAChallenge(dg14Contents: ByteArray): ChipAuthenticationChallenge? {
        // If we don't have a pending CA challenge request, create a new one.
        if (caChallengeTask == null) {
            this.requestCAChallenge(dg14Contents)
        }

        // If we now have a pending CA challenge task, call it.
        val pendingTask = caChallengeTask
        // Mutable holder shared with the scheduled retry, so this method can cancel a backup
        // request that the retry creates later.
        val caChallengeRetryRequest = Ref.ObjectRef<FutureTask<*>?>()
        if (pendingTask != null) {
            // Two threads: one waits on the first request, and the other runs the scheduled retry
            // and then its backup wait.
            val executor = Executors.newScheduledThreadPool(2)
            val executorCompletionService = ExecutorCompletionService<Any?>(executor)
            try {
                // Start the initial task
                executorCompletionService.submit(Callable { pendingTask.get(6000, TimeUnit.MILLISECONDS) })

                // If the initial task is not done after 1 second, start a backup request.
                val entry = Runnable { retryCaChallenge(
                    pendingTask,
                    caChallengeRetryRequest,
                    this@ClientServerNFCSession,
                    executorCompletionService
                ) }
                // Runs after 1000 ms; retryCaChallenge returns at once if pendingTask has already
                // finished by then.
                executor.schedule(entry, 1000, TimeUnit.MILLISECONDS)

                // Retrieve the response from the first or backup request
                val caChallengeResponse = executorCompletionService.take().get(6000, TimeUnit.MILLISECONDS) as MimePart

                // Cancel any pending request.
                if (!pendingTask.isDone) {
                    // Clearing the field only when the first request was unfinished and got
                    // cancelled lets the next requestCAChallenge build a new one; a finished task
                    // stays stored.
                    pendingTask.cancel(true)
                    caChallengeTask = null
                }

                // Cancel any pending backup request.
                if (caChallengeRetryRequest.element?.isDone == false) {
                    caChallengeRetryRequest.element?.cancel(true)
                }

                // Parse the response to a ChipAuthenticationChallenge
                return parseChallengeResponse(caChallengeResponse)
            } catch (e: InterruptedException) {
                Log.w("ClientServerNFCSession", "Request for BlindedCAParameters was interrupted!", e)
            } catch (e: TimeoutException) {
                Log.w("ClientServerNFCSession", "Request for BlindedCAParameters timed out!", e)
            } catch (e: ExecutionException) {
                Log.w("ClientServerNFCSession", "Request for BlindedCAParameters has thrown an exception!", e)
                // The cause is thrown instead of being logged and swallowed, so a server or
                // network error reaches the caller; the method returns null only when there is no
                // cause.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
            } finally {
                // Each call creates its own pool, and this releases it whether the call succeeds
                // or fails.
                executor.shutdown()
            }
        }
        // Reached after an interruption, a timeout, or an ExecutionException without a cause, and
        // also when no task could be created.
        return null
    }

    fun getSessionId(): String? {
        return activeAuthChallenge.sessionId
    }

    /**
     * Returns early while a request is pending or has succeeded. A new pair of requests is built
     * only when there is no task or the stored task ended with an ExecutionException.
     */
    override fun requestCAChallenge(dg14Contents: ByteArray) {
        if (caChallengeTask != null) {
            var executionException = false

            // get() is called only on a finished task, so it does not block; it is used only to
            // find out whether the task failed.
            if (caChallengeTask!!.isDone) {
                try {
                    caChallengeTask!!.get()
                } catch (e: ExecutionException) {
                    executionException = true
                } catch (ignored: InterruptedException) {
                }
            }

            if (!executionException) {
                Log.d("ClientServerNFCSession", "Ignoring request for EAC-CA parameters. Request is already pending.")
                return
            }
        }

        try {
            // Built and sent immediately; its future becomes caChallengeTask below.
            val newCATask = createChallenge(
                this.connectorConfiguration,
                this.activeAuthChallenge.sessionId,
                dg14Contents,
                this.certificate
            )
            // A second request with the same arguments, kept unsent so retryCaChallenge can send
            // it as the backup.
            caChallengeRequest = createChallenge(
                this.connectorConfiguration,
                this.activeAuthChallenge.sessionId,
                dg14Contents,
                this.certificate
            )

            // The stored task is kept after use. Later calls reuse it until it fails or is cancelled.
            this.caChallengeTask = newCATask.sendAsync()
        }
        catch (ioe: IOException) {
            // If building a request throws, caChallengeTask keeps its previous value, so
            // getCAChallenge has nothing new to wait on.
            Log.d("ClientServerNFCSession", "Ignoring request for EAC-CA parameters. Request could not be constructed!")
        }

    }

    companion object {
        /**
         * Run by the scheduler one second into getCAChallenge. If the first request is still open,
         * it sends the held backup request and adds a wait on it to the same completion service,
         * so take() returns whichever finishes first.
         */
        fun retryCaChallenge(
            result: FutureTask<*>,
            caChallengeRetryRequest: Ref.ObjectRef<FutureTask<*>?>,
            session: ClientServerNFCSession,
            executorCompletionService: ExecutorCompletionService<Any?>,
        ) {
            // A cancelled FutureTask also counts as done, so no backup is sent after the first
            // request was cancelled.
            if (result.isDone) {
                return
            }

            // The future is stored in the shared holder before the wait is submitted, so
            // getCAChallenge can cancel it.
            caChallengeRetryRequest.element = session.caChallengeRequest?.sendAsync()
            // The backup gets 5000 ms, less than the 6000 ms the first request gets, as it starts
            // one second later.
            executorCompletionService.submit(Callable { caChallengeRetryRequest.element?.get(5000, TimeUnit.MILLISECONDS) })
        }
    }
}
