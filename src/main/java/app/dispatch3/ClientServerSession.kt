/*
 * Models an identity-document reading session that is sent to a client server as one OData batch
 * request and then rebuilt from the server's JSON reply. The first constructor wraps a new
 * ClientServerNFCSession and takes its session id. commit moves commitStatus from UNCOMMITTED to
 * SENDING and sends the multipart body from buildBatchRequest. handleCommitResponse marks the
 * session COMMITTED and turns the reply into a fresh session through fromJson2 and finishFromJson,
 * while resetCommitAndFail puts it back to UNCOMMITTED. Metadata, device NFC location and
 * analytics calls share one lazily created SessionService and send the JWT token as a bearer
 * header.
 */
package app.dispatch3

import android.content.Context
import android.util.Base64
import android.util.Log
import app.dispatch.SafeRunnable
import app.capture.mrz.CommitSuccessCallback
import app.helpers.JsonUtils
import app.dispatch3.DocumentFactory.Companion.getStringOrNull
import app.dispatch3.DocumentFactory.Companion.parseAccessReasonCode
import app.dispatch3.DocumentFactory.Companion.parseAccessVerdict
import app.dispatch3.DocumentFactory.Companion.parseConsolidatedValue
import app.dispatch3.DocumentFactory.Companion.parseGender
import app.dispatch3.DocumentFactory.Companion.parseVerificationReasonCode
import app.dispatch3.DocumentFactory.Companion.parseVerificationVerdict
import app.dispatch3.DocumentFactory.Companion.parseVizImage
import app.dispatch3.DocumentFactory.Companion.resolveUrl
import app.dispatch3.DocumentFactory.Companion.toStringList
import nl.galtatia.iddoc.connector.api.orchestration.RetrieveJalleLorVerifyTokenCallback
import nl.galtatia.iddoc.connector.api.orchestration.ValidateJalleLorVerifyTokenCallback
import app.mime.HttpResponsePart
import app.mime.JsonResponsePart
import app.mime.MimePart
import app.mime.MultipartResponsePart
import commit.CommitStatus
import doc.request.DeviceNfcLocationRequest
import doc.request.EdlDocumentInfoRequest
import doc.request.IcaoDocumentInfoRequest
import httpclient.HttpRequest
import httpclient.HttpStatusException
import passport.apdu.CryptoProvider
import session.body.MimeRequestPart
import session.body.MultipartBody
import session.body.MultipartPart
import session.body.SessionBody
import nl.galtatia.iddoc.connector.api.orchestration.VerifyGarsavexCallback
import json.JsonSerializer
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import java.util.TreeSet
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.iddoc.connector.api.AnalyticsSender
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.api.MetadataRetriever
import nl.galtatia.logging.LogMessageCleaner
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.ActiveAuthenticationResult
import nl.galtatia.mrtd.model.App
import nl.galtatia.mrtd.model.CAResult
import nl.galtatia.mrtd.model.CategoryInfo
import nl.galtatia.mrtd.model.Chip
import nl.galtatia.mrtd.model.ChipType
import nl.galtatia.mrtd.model.ConsolidatedIdentityData
import nl.galtatia.mrtd.model.DGsEnum
import nl.galtatia.mrtd.model.DeviceInfo
import nl.galtatia.mrtd.model.DocumentContent
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.EDLDocumentContentBuilder
import nl.galtatia.mrtd.model.FaceImage
import nl.galtatia.mrtd.model.HashMatchResult
import nl.galtatia.mrtd.model.ICAODocumentContentBuilder
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.Lib
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.model.SessionType
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.VIZImages
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.mrtd.util.CachedSuccessHandler
import nl.galtatia.mrtd.util.ErrorHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A [ClientServerSession] is committed to the Client Server in a single
 * batch request. Once committed, it can no longer be committed again.
 */
class ClientServerSession : ReadIDSession, Committable, AnalyticsSender, MetadataRetriever {
    /**
     * config to be used for all client server calls
     */
    private val connectorConfiguration: ConnectorConfiguration
    /**
     * Read options that supply the trusted certificate, data groups and session type, plus the
     * flags that buildBatchRequest and sendAnalytics check before adding VIZ parts or posting
     * analytics.
     */
    private val clientConfiguration: ReadOptions
    /**
     * Token sent as a bearer value in the X-Galtatia-Session-Authorization header. When it is
     * null, the three metadata methods report a NullPointerException to their error handler and
     * return without a request, and sendAnalytics does nothing.
     */
    private val jwtToken: String?
    private var commitStatus: CommitStatus
    /**
     * Java serialization skips this field, so a deserialized session starts with null here and
     * getOrCreateSessionService builds a new service on first use.
     */
    @Transient
    private var sessionService: SessionService? = null

    /**
     * Session Service that is created for this ClientServerSession
     */
    fun getOrCreateSessionService(): SessionService {
        // A local copy lets the null check smart-cast, which Kotlin does not allow on a mutable
        // property that another thread could change between the check and the use.
        var sessionService = this.sessionService
        if (sessionService == null) {
            // Built from the connector configuration and the trusted certificate, then cached so
            // later metadata, location and analytics calls all reuse the same instance.
            sessionService = SessionService(connectorConfiguration, clientConfiguration.trustedCertificate)
            this.sessionService = sessionService
        }
        return sessionService
    }

    /**
     * @return `true` if the NFC session is not a [ClientServerNFCSession], if the session
     * has been committed, or if [ClientServerNFCSession.isAaChallengeRequired] returns `true`;
     * `false` otherwise.
     */
    fun canCommit(): Boolean {
        // A local copy is needed so the is-check below can smart-cast the mutable inherited
        // property.
        val nfcSession: NFCSession? = nfcSession
        return if (nfcSession is ClientServerNFCSession) {
            // Example: an uncommitted session whose NFC session does not require an AA challenge
            // yields false; the same session yields true once commitStatus is COMMITTED.
            commitStatus == CommitStatus.COMMITTED || nfcSession.isAaChallengeRequired()
        } else {
            // Any other NFC session type, and also a null nfcSession, since null is never a
            // ClientServerNFCSession, always allows a commit.
            true
        }
    }

    override fun getCommitStatus(): CommitStatus {
        return commitStatus
    }

    /**
     * Sends the whole session as one request and reports the outcome through the given handlers.
     * Status errors are thrown to the caller synchronously, while network and build errors reach
     * errorHandler.
     */
    override fun commit(completionHandler: CompletionHandler, errorHandler: ErrorHandler) {
        // Both SENDING and COMMITTED throw here, so a second call while a request is still in
        // flight fails at once and does not send a duplicate batch.
        if (commitStatus !== CommitStatus.UNCOMMITTED) {
            throw IllegalStateException("Session has already been committed!")
        }
        // The status is set before building the body, so any failure below must go through
        // resetCommitAndFail; otherwise the session would stay stuck in SENDING and every later
        // commit would throw.
        commitStatus = CommitStatus.SENDING
        try {
            // Any IOException raised while building or while starting the send is caught at the
            // end of the method, which resets the status to UNCOMMITTED.
            val commitPart: MimeRequestPart = buildBatchRequest()
            var url: URL = connectorConfiguration.baseURL
            try {
                // The batch path is resolved relative to the base URL: a base that ends in a slash
                // gets the path appended, and otherwise its last path segment is replaced. If
                // resolution fails, the request goes to the unchanged base URL.
                url = URL(url, ODATA_BATCH_PATH)
            } catch (ex: MalformedURLException) {
                // we should not be able to reach this point with a bad base URL
                Log.e(TAG, "We should not be able to reach this point with a bad base URL", ex)
            }
            val request = HttpRequest(url, connectorConfiguration, commitPart)
            // Sending is asynchronous. The success and error callbacks get this session and the
            // caller's handlers, and they run after commit has returned.
            request.sendAsync()
                .andThen(
                    CommitSuccessCallback(this, completionHandler, errorHandler, 2),
                    ErrorCallback(this, errorHandler, 2)
                )
        } catch (io: IOException) {
            // The status goes back to UNCOMMITTED before the error is reported, so the handler may
            // call commit again.
            resetCommitAndFail(this, errorHandler, io)
        }
    }

    /**
     * Builds the multipart body: the new-session POST always comes first, followed by up to three
     * VIZ image PUTs. The finished multipart is then passed through CmsEncryption with the trusted
     * certificate.
     */
    fun buildBatchRequest(): MimeRequestPart {
        val commitPart = MultipartBody()

        // New session part
        val newSession: SessionBody = SessionBody(this, 3)
        // The session itself is serialized as the first part and posted to the newSession action,
        // so every batch has at least one part.
        commitPart.addPart(MultipartPart(newSession, "POST", NEW_SESSION_ACTION_PATH))

        // VIZ image parts are only added when the read options ask for it
        if (clientConfiguration.isActiveAuthEnabled()) {
            val vizImages: VIZImages? = vizImages
            if (vizImages != null) {
                val vizFrontImage: VIZImage? = vizImages.frontVizImage
                if (vizFrontImage != null) {
                    val image: Image? = vizFrontImage.image
                    if (image != null) {
                        val data: InputStream? = image.getImageData()
                        if (data != null) {
                            // The placeholder is replaced with this session's id. For a session id
                            // abc the part path becomes
                            // Sessions('abc')/vizImages/vizFront/image/image.
                            val putVizFront: String = "Sessions('%sessionId%')/vizImages/vizFront/image/image"
                                .replace("%sessionId%", sessionId)
                            val vizFrontPart: SessionBody = SessionBody(data)
                            commitPart.addPart(MultipartPart(vizFrontPart, "PUT", putVizFront))
                        }
                    }
                }
                val vizBackImage: VIZImage? = vizImages.backVizImage
                if (vizBackImage != null) {
                    val image: Image? = vizBackImage.image
                    if (image != null) {
                        val data: InputStream? = image.getImageData()
                        if (data != null) {
                            // Same template as the front image, but for the vizBack slot.
                            val putVizBack: String = "Sessions('%sessionId%')/vizImages/vizBack/image/image"
                                .replace("%sessionId%", sessionId)
                            val vizBackPart: SessionBody = SessionBody(data)
                            commitPart.addPart(MultipartPart(vizBackPart, "PUT", putVizBack))
                        }
                    }
                }
                val vizCustomImage: VIZImage? = vizImages.customVizImage
                if (vizCustomImage != null) {
                    val image: Image? = vizCustomImage.image
                    if (image != null) {
                        val data: InputStream? = image.getImageData()
                        if (data != null) {
                            // Same template again, for the vizCustom slot.
                            val putVizCustom: String = "Sessions('%sessionId%')/vizImages/vizCustom/image/image"
                                .replace("%sessionId%", sessionId)
                            val vizCustomPart: SessionBody = SessionBody(data)
                            commitPart.addPart(MultipartPart(vizCustomPart, "PUT", putVizCustom))
                        }
                    }
                }
            }
        }

        // The result of encryptRequestPart, not the plain multipart, is what commit sends as the
        // request body.
        return CmsEncryption.encryptRequestPart(
            commitPart,
            clientConfiguration.trustedCertificate
        )
    }

    /**
     * Requests metadata regarding the [DocumentType.EDL] document.
     *
     * @param edlCountryCode The country code where the document has been issued from.
     * @param edlDocumentType The type of the EDL document.
     * @param version The version to get the metadata for.
     * @param resultHandler The handler which will receive the result.
     * @param errorHandler  The handler which will receive any error.
     */
    override fun getEDLDocumentInfo(
        edlCountryCode: String?,
        edlDocumentType: String?,
        version: String?,
        resultHandler: CachedSuccessHandler,
        errorHandler: ErrorHandler
    ) {
        // No request is made without a token. The error is delivered through the handler rather
        // than thrown.
        if (jwtToken == null) {
            errorHandler.onError(NullPointerException("'jwtToken' has not been initialized properly."))
            return
        }
        // The session, token and a request built from the three arguments are passed to
        // SessionService, which sends the request and calls the handlers.
        getOrCreateSessionService().requestEdlMetadata(
            this,
            jwtToken,
            EdlDocumentInfoRequest(edlCountryCode, edlDocumentType, version),
            resultHandler,
            errorHandler
        )
    }

    /**
     * Requests metadata regarding the [DocumentType.ICAO] document.
     *
     * @param countryCode The country code where the document has been issued from.
     * @param icaoDocumentType The type of the ICAO document.
     * @param version The version to get the metadata for.
     * @param variant The variant of the document.
     * @param resultHandler The handler which will receive the result.
     * @param errorHandler  The handler which will receive any error.
     */
    override fun getICAODocumentInfo(
        countryCode: String?,
        icaoDocumentType: String?,
        version: String?,
        variant: String?,
        resultHandler: CachedSuccessHandler,
        errorHandler: ErrorHandler
    ) {
        // Same token guard as in getEDLDocumentInfo.
        if (jwtToken == null) {
            errorHandler.onError(NullPointerException("'jwtToken' has not been initialized properly."))
            return
        }
        // Mirrors the EDL call; the only difference is the extra variant field in the ICAO
        // request.
        getOrCreateSessionService().requestIcaoMetadata(
            this,
            jwtToken,
            IcaoDocumentInfoRequest(countryCode, icaoDocumentType, version, variant),
            resultHandler,
            errorHandler
        )
    }

    /**
     * Get the approximate location of the NFC antenna on the specified device.
     * When a result is already cached, the success handler is called immediately with
     * the cached result.
     *
     * @param manufacturer   The device manufacturer.
     * @param deviceModel    The model or product name of the device.
     * @param successHandler The completion handler for metadata retrieval.
     * @param errorHandler   The handler that will be invoked when any error occurs
     */
    override fun getDeviceNFCLocation(
        manufacturer: String,
        deviceModel: String, successHandler: CachedSuccessHandler, errorHandler: ErrorHandler
    ) {
        // Same token guard as the metadata methods. It runs before the cache lookup, so a cached
        // location is never returned without a token.
        if (jwtToken == null) {
            errorHandler.onError(NullPointerException("'jwtToken' has not been initialized properly."))
            return
        }
        val service = getOrCreateSessionService()
        val request = DeviceNfcLocationRequest(manufacturer, deviceModel)
        // The cache is a per-session map stored in internal state under this key and keyed by the
        // request, so two requests with equal manufacturer and model hit the same entry.
        val deviceLocationCache = SessionService.getOrCreateInternalStateMap(
            this,
            "DeviceLocationCache"
        )
        if (deviceLocationCache.containsKey(request)) {
            // On a cache hit the handler runs synchronously with true as its second argument. This
            // happens even after commit, because the cache is checked before the commit status.
            successHandler.onSuccess(
                SessionService.getOrCreateInternalStateMap(
                    this,
                    "DeviceLocationCache"
                ).get(request),
                true
            )
            return
        } else if (getCommitStatus() !== CommitStatus.UNCOMMITTED) {
            errorHandler.onError(IllegalStateException("Unable to get metadata for committed session"))
        } else try {
            // The device request is serialized as the body and sent to the
            // metadata/device/nfclocation path with a text/plain content type.
            val httpRequest = service.openConnection(
                SessionBody(request),
                "metadata/device/nfclocation",
                "text/plain"
            )
            val sessionAuth: String = HttpRequest.toBearerHeader(jwtToken)
            httpRequest.connection.addRequestProperty("X-Galtatia-Session-Authorization", sessionAuth)
            // The send start time is handed to the response handler together with the request,
            // which lets that handler relate the reply to this particular send.
            val sendStart = System.currentTimeMillis()
            val retry = CachedResponseHandler(
                service,
                this,
                sendStart,
                request,
                successHandler,
                errorHandler,
                1
            )
            // A successful reply goes to CachedResponseHandler and a failure goes to
            // SessionErrorHandler; both receive the same request object and user handlers.
            httpRequest.sendAsync().andThen(
                retry,
                SessionErrorHandler(service, this, request, successHandler, errorHandler)
            )
        } catch (ex: Exception) {
            // Any exception while opening or configuring the connection is reported through the
            // handler rather than thrown to the caller.
            errorHandler.onError(ex)
        }
    }

    /**
     * Fills the given session from the server's JSON and returns that same object. Each top-level
     * section is optional and is skipped when absent. An unknown documentContent type throws
     * IllegalArgumentException, and malformed arrays can throw JSONException.
     */
    private fun finishFromJson(session: ClientServerSession, jsonObject: JSONObject): ClientServerSession {
        // The filter is read only when dgsFilterEnabled is true; a missing flag reads as false and
        // leaves the field as it is.
        if (jsonObject.optBoolean("dgsFilterEnabled")) {
            session.icaoDgsFilter = JsonUtils.getDgFilter(jsonObject, "icaoDgsFilter")
        }
        val date = JsonUtils.getDate(jsonObject, "creationDate")
        // Missing or unparsable dates leave the session's existing creation and expiry dates
        // unchanged.
        if (date != null) {
            session.creationDate = date
        }
        val expiryDate = JsonUtils.getDate(jsonObject, "expiryDate")
        if (expiryDate != null) {
            session.expiryDate = expiryDate
        }

        // Read the DocumentContent object from the JSON data from the client server.
        val documentContentObject = jsonObject.optJSONObject("documentContent")
        if (documentContentObject != null) {
            val connectorConfiguration: ConnectorConfiguration = session.connectorConfiguration
            val `type`: String? = getStringOrNull(documentContentObject, "@odata.type")
            // Only these two exact type strings are accepted. A missing or different type throws,
            // which aborts the whole parse; handleCommitResponse turns that exception into an
            // error callback.
            val documentBuilder = if (`type` != null && `type` == "#nl.galtatia.mrtd.model.ICAODocumentContent") {
                ICAODocumentContentBuilder()
            } else if (`type` != null && `type` == "#nl.galtatia.mrtd.model.EDLDocumentContent") {
                EDLDocumentContentBuilder()
            } else {
                throw IllegalArgumentException("JSON data does not contain ICAODocumentContent or EDLDocumentContent")
            }
            documentBuilder.withDateOfBirth(getStringOrNull(documentContentObject, "dateOfBirth"))
            documentBuilder.withDateOfExpiry(getStringOrNull(documentContentObject, "dateOfExpiry"))
            documentBuilder.withDateOfIssue(getStringOrNull(documentContentObject, "dateOfIssue"))
            documentBuilder.withDocumentNumber(
                getStringOrNull(
                    documentContentObject,
                    "documentNumber"
                )
            )
            documentBuilder.withFullDateOfBirth(
                JsonUtils.getDate(
                    documentContentObject,
                    "fullDateOfBirth"
                )
            )
            documentBuilder.withIssuingCountry(
                getStringOrNull(
                    documentContentObject,
                    "issuingCountry"
                )
            )
            documentBuilder.withInterpretedDateOfBirth(
                getStringOrNull(
                    documentContentObject,
                    "interpretedDateOfBirth"
                )
            )
            documentBuilder.withInterpretedDateOfExpiry(
                getStringOrNull(
                    documentContentObject,
                    "interpretedDateOfExpiry"
                )
            )
            documentBuilder.withInterpretedDateOfIssue(
                getStringOrNull(
                    documentContentObject,
                    "interpretedDateOfIssue"
                )
            )
            documentBuilder.withInterpretedIssuingCountry(
                getStringOrNull(
                    documentContentObject,
                    "interpretedIssuingCountry"
                )
            )
            documentBuilder.withNameOfHolder(
                getStringOrNull(
                    documentContentObject,
                    "nameOfHolder"
                )
            )
            documentBuilder.withPersonalNumber(
                getStringOrNull(
                    documentContentObject,
                    "personalNumber"
                )
            )
            documentBuilder.withPrimaryIdentifier(
                getStringOrNull(
                    documentContentObject,
                    "primaryIdentifier"
                )
            )
            documentBuilder.withSecondaryIdentifier(
                getStringOrNull(
                    documentContentObject,
                    "secondaryIdentifier"
                )
            )
            // Absent and JSON-null arrays both give an empty list, because isNull is true for a
            // missing key. An element that is not a number throws JSONException.
            val dgNumbers: MutableList<Int> = LinkedList<Int>()
            if (!documentContentObject.isNull("datagroupNumbers")) {
                val dataGroupNumbers: JSONArray =
                    documentContentObject.getJSONArray("datagroupNumbers")
                for (i in 0 until dataGroupNumbers.length()) {
                    dgNumbers.add(dataGroupNumbers.getInt(i))
                }
            }
            documentBuilder.withDataGroupNumbers(dgNumbers)
            if (!documentContentObject.isNull("faceImages")) {
                val faceImageArray: JSONArray = documentContentObject.getJSONArray("faceImages")
                for (i in 0 until faceImageArray.length()) {
                    val faceImage: JSONObject = faceImageArray.getJSONObject(i)
                    // Absent or null colorSpace gives UNSPECIFIED. A name that is not an
                    // ImageColorSpace constant is logged and also mapped to UNSPECIFIED, so a bad
                    // value never drops the image.
                    var cs: Image.ImageColorSpace?
                    if (!faceImage.isNull("colorSpace")) {
                        val colorSpaceStr: String = faceImage.optString("colorSpace")
                        cs = try {
                            Image.ImageColorSpace.valueOf(colorSpaceStr)
                        } catch (e: IllegalArgumentException) {
                            Log.e(DOCUMENT_FACTORY_TAG, "Error parsing Image.ImageColorSpace: $colorSpaceStr")
                            Image.ImageColorSpace.UNSPECIFIED
                        }
                    } else {
                        cs = Image.ImageColorSpace.UNSPECIFIED
                    }
                    // The same fallback pattern applies to the source: absent, null or unknown
                    // values all become UNKNOWN.
                    var sourceType: FaceImage.SourceType?
                    if (!faceImage.isNull("source")) {
                        val sourceTypeStr: String = faceImage.optString("source")
                        sourceType = try {
                            FaceImage.SourceType.valueOf(sourceTypeStr)
                        } catch (e: IllegalArgumentException) {
                            Log.e(DOCUMENT_FACTORY_TAG, "Error parsing FaceImage.SourceType: $sourceTypeStr")
                            FaceImage.SourceType.UNKNOWN
                        }
                    } else {
                        sourceType = FaceImage.SourceType.UNKNOWN
                    }
                    var img: RemoteFaceImage? = null
                    var contentType: String? = getStringOrNull(faceImage, "mimeType")
                    // A face image without mimeType is still kept, with an empty content type.
                    // Signature images below are dropped in that case instead.
                    if (contentType == null) {
                        contentType = ""
                    }
                    // optInt yields 0 for a missing or non-numeric width or height.
                    val width = faceImage.optInt("width")
                    val height = faceImage.optInt("height")
                    val baseUrl: URL = connectorConfiguration.baseURL
                    val extUuid: String? = getStringOrNull(faceImage, "original")
                    // The original reference is resolved against the base URL. When that yields
                    // null, the face image is silently left out of the document content.
                    val original: URL? = resolveUrl(extUuid, baseUrl)
                    if (original != null) {
                        img = RemoteFaceImage(
                            connectorConfiguration,
                            width,
                            height,
                            contentType,
                            cs,
                            sourceType,
                            original
                        )
                    }
                    if (img != null) {
                        documentBuilder.withFaceImage(img)
                    }
                }
            }
            if (!documentContentObject.isNull("signatureImages")) {
                val signatureArray: JSONArray =
                    documentContentObject.getJSONArray("signatureImages")
                for (i in 0 until signatureArray.length()) {
                    val signatureImage: JSONObject = signatureArray.getJSONObject(i)
                    var img: RemoteImage? = null
                    // A signature image needs both a mimeType and a resolvable original URL.
                    // Missing either one skips that entry without logging.
                    val contentType = getStringOrNull(signatureImage, "mimeType")
                    if (contentType != null) {
                        val width = signatureImage.optInt("width")
                        val height = signatureImage.optInt("height")
                        val baseUrl: URL = connectorConfiguration.baseURL
                        val extUuid: String? = getStringOrNull(signatureImage, "original")
                        val original: URL? = resolveUrl(extUuid, baseUrl)
                        if (original != null) {
                            img = RemoteImage(connectorConfiguration, width, height, contentType, original)
                        }
                    }
                    if (img != null) {
                        documentBuilder.withSignatureImage(img)
                    }
                }
            }
            // Fields that exist only on ICAO documents. The builder type chosen above decides
            // whether this block runs.
            if (documentBuilder is ICAODocumentContentBuilder) {
                val icaoDocumentBuilder = documentBuilder as ICAODocumentContentBuilder
                icaoDocumentBuilder.withDocumentCode(
                    getStringOrNull(
                        documentContentObject,
                        "documentCode"
                    )
                )
                icaoDocumentBuilder.withGender(
                    parseGender(
                        documentContentObject
                    )
                )
                icaoDocumentBuilder.withCustodian(
                    getStringOrNull(
                        documentContentObject,
                        "custodian"
                    )
                )
                icaoDocumentBuilder.withNationality(
                    getStringOrNull(
                        documentContentObject,
                        "nationality"
                    )
                )
                icaoDocumentBuilder.withInterpretedNationality(
                    getStringOrNull(
                        documentContentObject,
                        "interpretedNationality"
                    )
                )
                icaoDocumentBuilder.withUnicodeVersion(
                    getStringOrNull(
                        documentContentObject,
                        "unicodeVersion"
                    )
                )
                icaoDocumentBuilder.withLdsVersion(
                    getStringOrNull(
                        documentContentObject,
                        "ldsVersion"
                    )
                )
                icaoDocumentBuilder.withMrzString(
                    getStringOrNull(
                        documentContentObject,
                        "MRZString"
                    )
                )
                icaoDocumentBuilder.withMrzPrimaryIdentifier(
                    getStringOrNull(
                        documentContentObject,
                        "mrzPrimaryIdentifier"
                    )
                )
                icaoDocumentBuilder.withMrzSecondaryIdentifier(
                    getStringOrNull(
                        documentContentObject,
                        "mrzSecondaryIdentifier"
                    )
                )
                // A null or absent placeOfBirthList, or a null result from toStringList, becomes
                // an empty list, so the builder always receives a list.
                val placeOfBirthArray: JSONArray? =
                    if (documentContentObject.isNull("placeOfBirthList")) null else documentContentObject.optJSONArray(
                        "placeOfBirthList"
                    )
                val placeOfBirthList = toStringList(placeOfBirthArray)
                icaoDocumentBuilder.withPlaceOfBirth(
                    if (placeOfBirthList == null) emptyList() else placeOfBirthList
                )
                icaoDocumentBuilder.withProfession(
                    getStringOrNull(
                        documentContentObject,
                        "profession"
                    )
                )
                // Same empty-list fallback for the permanent address lines.
                val permanentAddressArray: JSONArray? =
                    if (documentContentObject.isNull("permanentAddress")) null else documentContentObject.optJSONArray(
                        "permanentAddress"
                    )
                val permanentAddressList = toStringList(permanentAddressArray)
                icaoDocumentBuilder.withPermanentAddress(
                    if (permanentAddressList == null) emptyList() else permanentAddressList
                )
                icaoDocumentBuilder.withTelephone(
                    getStringOrNull(
                        documentContentObject,
                        "telephone"
                    )
                )
                icaoDocumentBuilder.withTitle(getStringOrNull(documentContentObject, "title"))
                val otherNamesArray: JSONArray? =
                    if (documentContentObject.isNull("otherNames")) null else documentContentObject.optJSONArray(
                        "otherNames"
                    )
                // Unlike place of birth and address, otherNames is passed only when a list exists;
                // otherwise the builder keeps its own default.
                val otherNamesList = toStringList(otherNamesArray)
                if (otherNamesList != null) {
                    icaoDocumentBuilder.withOtherNames(otherNamesList)
                }
            }
            // Fields that exist only on EDL documents.
            if (documentBuilder is EDLDocumentContentBuilder) {
                val edlDocumentBuilder = documentBuilder as EDLDocumentContentBuilder
                edlDocumentBuilder.withCountryOfBirth(
                    getStringOrNull(
                        documentContentObject,
                        "countryOfBirth"
                    )
                )
                edlDocumentBuilder.withIssuingAuthority(
                    getStringOrNull(
                        documentContentObject,
                        "issuingAuthority"
                    )
                )
                edlDocumentBuilder.withNameOfHolderAlt1(
                    getStringOrNull(
                        documentContentObject,
                        "nameOfHolderAlt1"
                    )
                )
                edlDocumentBuilder.withNameOfHolderAlt2(
                    getStringOrNull(
                        documentContentObject,
                        "nameOfHolderAlt2"
                    )
                )
                edlDocumentBuilder.withPlaceOfBirth(
                    getStringOrNull(
                        documentContentObject,
                        "placeOfBirth"
                    )
                )
                edlDocumentBuilder.withPlaceOfBirthAlt(
                    getStringOrNull(
                        documentContentObject,
                        "placeOfBirthAlt"
                    )
                )
                edlDocumentBuilder.withSaiString(
                    getStringOrNull(
                        documentContentObject,
                        "SAIString"
                    )
                )
                edlDocumentBuilder.withSaiType(
                    getStringOrNull(
                        documentContentObject,
                        "SAIType"
                    )
                )
                edlDocumentBuilder.withLdsVersion(
                    getStringOrNull(
                        documentContentObject,
                        "ldsVersion"
                    )
                )
                val categories: MutableList<CategoryInfo> = ArrayList<CategoryInfo>()
                // Entries that are not JSON objects are skipped. optString gives an empty string
                // for any missing text field.
                val categoriesArray: JSONArray? =
                    documentContentObject.optJSONArray("categories")
                if (categoriesArray != null) {
                    for (i in 0 until categoriesArray.length()) {
                        val category: JSONObject? = categoriesArray.optJSONObject(i)
                        if (category != null) {
                            // A JSONException raised inside this block drops only the current
                            // category; the remaining entries are still parsed.
                            try {
                                val categoryName = category.optString("category")
                                val dateOfIssuance = category.optString("dateOfIssuance")
                                val fullDateOfIssuance = JsonUtils.getDate(category, "fullDateOfIssuance")
                                val interpretedDateOfIssuance = category.optString("interpretedDateOfIssuance")
                                val dateOfExpiry = category.optString("dateOfExpiry")
                                val fullDateOfExpiry = JsonUtils.getDate(category, "fullDateOfExpiry")
                                val interpretedDateOfExpiry = category.optString("interpretedDateOfExpiry")
                                categories.add(
                                    CategoryInfo(
                                        categoryName,
                                        dateOfIssuance,
                                        fullDateOfIssuance,
                                        interpretedDateOfIssuance,
                                        dateOfExpiry,
                                        fullDateOfExpiry,
                                        interpretedDateOfExpiry
                                    )
                                )
                            } catch (e: JSONException) {
                                Log.e(
                                    DOCUMENT_FACTORY_TAG,
                                    "Unable to parse date String, skip that entry and continue."
                                )
                            }
                        }
                    }
                }
                // Categories are added in array order, after every entry has been parsed.
                for (categoryInfo in categories) {
                    edlDocumentBuilder.withCategory(categoryInfo)
                }
            }
            var documentContent: DocumentContent
            // The EDL builder is built through its own type, and every other builder through the
            // common build.
            if (documentBuilder is EDLDocumentContentBuilder) {
                val edlDocumentBuilder = documentBuilder as EDLDocumentContentBuilder
                documentContent = edlDocumentBuilder.build()
            } else {
                documentContent = documentBuilder.build()
            }
            session.documentContent = documentContent
        }

        // Parse the consolidated identity data object
        val consolidatedObject = jsonObject.optJSONObject("consolidatedIdentityData")
        if (consolidatedObject != null) {
            val consolidatedIdentityData = ConsolidatedIdentityData()

            val documentCodeValue = parseConsolidatedValue(
                consolidatedObject,
                getStringOrNull(consolidatedObject, "documentCode"),
                "documentCodeSource",
                "documentCodeSourceName"
            )
            if (documentCodeValue != null) {
                consolidatedIdentityData.contributeToDocumentCode(documentCodeValue)
            }
            val documentNumberValue = parseConsolidatedValue(
                consolidatedObject,
                getStringOrNull(consolidatedObject, "documentNumber"),
                "documentNumberSource",
                "documentNumberSourceName"
            )
            if (documentNumberValue != null) {
                consolidatedIdentityData.contributeToDocumentNumber(documentNumberValue)
            }
            val dateOfExpiryValue = parseConsolidatedValue(
                consolidatedObject,
                getStringOrNull(consolidatedObject, "dateOfExpiry"),
                "dateOfExpirySource",
                "dateOfExpirySourceName"
            )
            if (dateOfExpiryValue != null) {
                consolidatedIdentityData.contributeToDateOfExpiry(dateOfExpiryValue)
            }
            val issuingCountryValue = parseConsolidatedValue(
                consolidatedObject,
                getStringOrNull(consolidatedObject, "issuingCountry"),
                "issuingCountrySource",
                "issuingCountrySourceName"
            )
            if (issuingCountryValue != null) {
                consolidatedIdentityData.contributeToIssuingCountry(issuingCountryValue)
            }
            val primaryIdentifierValue = parseConsolidatedValue(
                consolidatedObject,
                getStringOrNull(
                    consolidatedObject,
                    "primaryIdentifier"
                ),
                "primaryIdentifierSource",
                "primaryIdentifierSourceName"
            )
            if (primaryIdentifierValue != null) {
                consolidatedIdentityData.contributeToPrimaryIdentifier(primaryIdentifierValue)
            }
            val secondaryIdentifierValue = parseConsolidatedValue(
                consolidatedObject,
                getStringOrNull(
                    consolidatedObject,
                    "secondaryIdentifier"
                ),
                "secondaryIdentifierSource",
                "secondaryIdentifierSourceName"
            )
            if (secondaryIdentifierValue != null) {
                consolidatedIdentityData.contributeToSecondaryIdentifier(secondaryIdentifierValue)
            }
            val nameOfHolderValue = parseConsolidatedValue(
                consolidatedObject,
                getStringOrNull(
                    consolidatedObject,
                    "nameOfHolder"
                ),
                "nameOfHolderSource",
                "nameOfHolderSourceName"
            )
            if (nameOfHolderValue != null) {
                consolidatedIdentityData.contributeToNameOfHolder(nameOfHolderValue)
            }
            val personalNumberValue = parseConsolidatedValue(
                consolidatedObject,
                getStringOrNull(
                    consolidatedObject,
                    "personalNumber"
                ),
                "personalNumberSource",
                "personalNumberSourceName"
            )
            if (personalNumberValue != null) {
                consolidatedIdentityData.contributeToPersonalNumber(personalNumberValue)
            }
            val placeOfBirthValue = parseConsolidatedValue(
                consolidatedObject,
                getStringOrNull(
                    consolidatedObject,
                    "placeOfBirth"
                ),
                "placeOfBirthSource",
                "placeOfBirthSourceName"
            )
            if (placeOfBirthValue != null) {
                consolidatedIdentityData.contributeToPlaceOfBirth(placeOfBirthValue)
            }
            val dateOfBirthValue = parseConsolidatedValue(
                consolidatedObject,
                getStringOrNull(
                    consolidatedObject,
                    "dateOfBirth"
                ),
                "dateOfBirthSource",
                "dateOfBirthSourceName"
            )
            if (dateOfBirthValue != null) {
                consolidatedIdentityData.contributeToDateOfBirth(dateOfBirthValue)
            }
            // Gender is read with the same parseGender helper used for the ICAO document content,
            // then wrapped with its source like the text fields.
            val genderValue = parseConsolidatedValue(
                consolidatedObject,
                parseGender(consolidatedObject), "genderSource",
                "genderSourceName"
            )
            if (genderValue != null) {
                consolidatedIdentityData.contributeToGender(genderValue)
            }
            val nationalityValue = parseConsolidatedValue(
                consolidatedObject,
                getStringOrNull(
                    consolidatedObject,
                    "nationality"
                ),
                "nationalitySource",
                "nationalitySourceName"
            )
            if (nationalityValue != null) {
                consolidatedIdentityData.contributeToNationality(nationalityValue)
            }
            // Status enums are parsed by name. Absent, null or unknown names all become null, and
            // unknown names are also logged. The null value is still passed to
            // parseConsolidatedValue.
            val chipVerificationStatus: ConsolidatedIdentityData.Status?
            if (!consolidatedObject.isNull("chipVerification")) {
                val statusStr: String = consolidatedObject.optString("chipVerification")
                chipVerificationStatus = try {
                    ConsolidatedIdentityData.Status.valueOf(statusStr)
                } catch (e: IllegalArgumentException) {
                    Log.e(DOCUMENT_FACTORY_TAG, "Error parsing ConsolidatedIdentityData.Status: $statusStr")
                    null
                }
            } else {
                chipVerificationStatus = null
            }
            val chipVerificationValue = parseConsolidatedValue(
                consolidatedObject,
                chipVerificationStatus,
                "chipVerificationSource",
                "chipVerificationSourceName"
            )
            if (chipVerificationValue != null) {
                consolidatedIdentityData.contributeToChipVerification(chipVerificationValue)
            }
            // Same name-to-enum pattern, using the OptionalStatus type.
            val chipCloneDetectionStatus: ConsolidatedIdentityData.OptionalStatus?
            if (!consolidatedObject.isNull("chipCloneDetection")) {
                val statusStr: String = consolidatedObject.optString("chipCloneDetection")
                chipCloneDetectionStatus = try {
                    ConsolidatedIdentityData.OptionalStatus.valueOf(statusStr)
                } catch (e: IllegalArgumentException) {
                    Log.e(DOCUMENT_FACTORY_TAG, "Error parsing ConsolidatedIdentityData.OptionalStatus: $statusStr")
                    null
                }
            } else {
                chipCloneDetectionStatus = null
            }
            val chipCloneDetectionValue = parseConsolidatedValue(
                consolidatedObject,
                chipCloneDetectionStatus,
                "chipCloneDetectionSource",
                "chipCloneDetectionSourceName"
            )
            if (chipCloneDetectionValue != null) {
                consolidatedIdentityData.contributeToChipCloneDetection(chipCloneDetectionValue)
            }
            // Same pattern, using the ApprovalStatus type.
            val visualVerificationStatus: ConsolidatedIdentityData.ApprovalStatus?
            if (!consolidatedObject.isNull("visualVerification")) {
                val statusStr: String = consolidatedObject.optString("visualVerification")
                visualVerificationStatus = try {
                    ConsolidatedIdentityData.ApprovalStatus.valueOf(statusStr)
                } catch (e: IllegalArgumentException) {
                    Log.e(DOCUMENT_FACTORY_TAG, "Error parsing ConsolidatedIdentityData.ApprovalStatus: $statusStr")
                    null
                }
            } else {
                visualVerificationStatus = null
            }
            val visualVerificationValue = parseConsolidatedValue(
                consolidatedObject,
                visualVerificationStatus,
                "visualVerificationSource",
                "visualVerificationSourceName"
            )
            if (visualVerificationValue != null) {
                consolidatedIdentityData.contributeToVisualVerification(visualVerificationValue)
            }
            // Same pattern, using the MandatoryStatus type and the selfieVerificationStatus key.
            val selfieVerificationStatusVal: ConsolidatedIdentityData.MandatoryStatus?
            if (!consolidatedObject.isNull("selfieVerificationStatus")) {
                val statusStr: String = consolidatedObject.optString("selfieVerificationStatus")
                selfieVerificationStatusVal = try {
                    ConsolidatedIdentityData.MandatoryStatus.valueOf(statusStr)
                } catch (e: IllegalArgumentException) {
                    Log.e(DOCUMENT_FACTORY_TAG, "Error parsing ConsolidatedIdentityData.MandatoryStatus: $statusStr")
                    null
                }
            } else {
                selfieVerificationStatusVal = null
            }
            val selfieVerificationStatusValue = parseConsolidatedValue(
                consolidatedObject,
                selfieVerificationStatusVal,
                "selfieVerificationStatusSource",
                "selfieVerificationStatusSourceName"
            )
            if (selfieVerificationStatusValue != null) {
                consolidatedIdentityData.contributeToSelfieVerificationStatus(
                    selfieVerificationStatusValue
                )
            }
            val selfieVerificationProfileValue = parseConsolidatedValue(
                consolidatedObject,
                getStringOrNull(
                    consolidatedObject,
                    "selfieVerificationProfile"
                ),
                "selfieVerificationProfileSource",
                "selfieVerificationProfileSourceName"
            )
            if (selfieVerificationProfileValue != null) {
                consolidatedIdentityData.contributeToSelfieVerificationProfile(
                    selfieVerificationProfileValue
                )
            }
            // The consolidated object is attached even when no field was contributed.
            session.consolidatedIdentityData = consolidatedIdentityData
        }

        // Read the VIZ images from the JSON response.
        val vizImagesJson = jsonObject.optJSONObject("vizImages")
        // Each of the three sides is parsed independently with its own VizImageType and the
        // session id. VIZImages is always created when the object exists, even if all three sides
        // are null.
        if (vizImagesJson != null) {
            val connectorConfiguration: ConnectorConfiguration = session.connectorConfiguration
            val sessionId: String = session.sessionId
            var vizFront: VIZImage? = null
            val vizFrontObject = vizImagesJson.optJSONObject("vizFront")
            if (vizFrontObject != null) {
                vizFront = parseVizImage(
                    vizFrontObject,
                    connectorConfiguration,
                    sessionId,
                    VizImageType.VIZ_IMAGE_FRONT
                )
            }
            var vizBack: VIZImage? = null
            val vizBackObject = vizImagesJson.optJSONObject("vizBack")
            if (vizBackObject != null) {
                vizBack = parseVizImage(
                    vizBackObject,
                    connectorConfiguration,
                    sessionId,
                    VizImageType.VIZ_IMAGE_BACK
                )
            }
            var vizCustom: VIZImage? = null
            val vizCustomObject = vizImagesJson.optJSONObject("vizCustom")
            if (vizCustomObject != null) {
                vizCustom = parseVizImage(
                    vizCustomObject,
                    connectorConfiguration,
                    sessionId,
                    VizImageType.VIZ_IMAGE_CUSTOM
                )
            }
            session.vizImages = VIZImages(vizFront, vizBack, vizCustom)
        }

        // Parse the NFC Session object details.
        val nfcSessionJson = jsonObject.optJSONObject("nfcSession")
        if (nfcSessionJson != null) {
            val nfcSession = NFCSession()
            val acsJson = nfcSessionJson.optJSONObject("accessControlStatus")
            var acs: AccessControlStatus? = null
            if (acsJson != null) {
                // Verdicts are parsed in order BAC, PACE, EACTA, and each is read only after the
                // previous one succeeded. The EACTA reason is read only when an EACTA verdict
                // exists.
                acs = AccessControlStatus()
                // Any missing verdict or reason code discards the whole access control status.
                val bacVerdict = parseAccessVerdict(acsJson, "BAC")
                if (bacVerdict != null) {
                    val bacReason = parseAccessReasonCode(acsJson, "BACReason")
                    if (bacReason != null) {
                        acs.setBAC(bacVerdict, bacReason, null, null)
                        val paceVerdict = parseAccessVerdict(acsJson, "PACE")
                        if (paceVerdict != null) {
                            val paceReason = parseAccessReasonCode(acsJson, "PACEReason")
                            if (paceReason != null) {
                                acs.setPACE(paceVerdict, paceReason, null, null, null)
                                val eactaVerdict = parseAccessVerdict(acsJson, "EACTA")
                                var eactaReason: AccessControlStatus.ReasonCode? = null
                                if (eactaVerdict != null) {
                                    eactaReason = parseAccessReasonCode(acsJson, "EACTAReason")
                                }
                                // Example: with BAC and PACE parsed but no EACTA verdict, the BAC
                                // and PACE values already set are thrown away with the object, and
                                // accessControlStatus ends up null.
                                if (eactaVerdict != null && eactaReason != null) {
                                    acs.setEACTA(eactaVerdict, eactaReason, null)
                                } else {
                                    acs = null
                                }
                            } else {
                                acs = null
                            }
                        } else {
                            acs = null
                        }
                    } else {
                        acs = null
                    }
                } else {
                    acs = null
                }
            }
            nfcSession.accessControlStatus = acs
            // An unknown document type name is logged and leaves the NFC session's documentType
            // unchanged.
            val dtStr: String? = getStringOrNull(nfcSessionJson, "documentType")
            if (dtStr != null) {
                try {
                    nfcSession.documentType = DocumentType.valueOf(dtStr)
                } catch (e: IllegalArgumentException) {
                    Log.e(DOCUMENT_FACTORY_TAG, "Error parsing DocumentType: $dtStr")
                }
            }
            val features: JSONArray? = nfcSessionJson.optJSONArray("features")
            if (features != null) {
                // A HashSet collapses duplicate feature names; a non-string element throws
                // JSONException.
                val featureSet: MutableSet<String> = HashSet()
                for (i in 0 until features.length()) {
                    val feat: String = features.getString(i)
                    featureSet.add(feat)
                }
                nfcSession.features = featureSet
            }
            val verificationStatusJson = nfcSessionJson.optJSONObject("verificationStatus")
            var verificationStatus: VerificationStatus? = null
            if (verificationStatusJson != null) {
                // The chain keeps array order. Entries are Base64-decoded with DEFAULT, which
                // tolerates line breaks, and parsed as X.509 through CryptoProvider.provider.
                val chain: MutableList<Certificate> = LinkedList<Certificate>()
                val certArray: JSONArray? = verificationStatusJson.optJSONArray("certificateChain")
                if (certArray != null) {
                    // A CertificateException stops the loop. Certificates parsed before the
                    // failing entry stay in the chain, and the rest are skipped.
                    try {
                        val factory: CertificateFactory =
                            CertificateFactory.getInstance("X.509", CryptoProvider.provider)
                        for (j in 0 until certArray.length()) {
                            val encodedCert: String = certArray.getString(j)
                            val certBytes: ByteArray = Base64.decode(encodedCert, Base64.DEFAULT)
                            val cert: Certificate = factory.generateCertificate(ByteArrayInputStream(certBytes))
                            chain.add(cert)
                        }
                    } catch (e: CertificateException) {
                        e.printStackTrace()
                    }
                }
                // Absent or null hashResults leaves hashResults null rather than empty.
                val hashArray: JSONArray? = if (!verificationStatusJson.isNull("hashResults")) verificationStatusJson
                    .optJSONArray("hashResults") else null
                var hashResults: MutableMap<Int, HashMatchResult>? = null
                if (hashArray != null) {
                    hashResults = HashMap<Int, HashMatchResult>(hashArray.length())
                    for (j in 0 until hashArray.length()) {
                        val hashObj: JSONObject = hashArray.getJSONObject(j)
                        // An entry without storedHash is skipped, and so is one whose dataGroup is
                        // missing (read as -1) or zero. Example: dataGroup 2 with only storedHash
                        // becomes map key 2 holding the stored bytes and a null computed hash.
                        val datagroup: Int = hashObj.optInt("dataGroup", -1)
                        val encodedComputed: String? = getStringOrNull(hashObj, "computedHash")
                        val encodedStored: String? = getStringOrNull(hashObj, "storedHash")
                        if (encodedStored != null) {
                            val computedBytes =
                                if (encodedComputed == null) null else Base64.decode(encodedComputed, Base64.NO_WRAP)
                            val storedBytes: ByteArray = Base64.decode(encodedStored, Base64.NO_WRAP)
                            if (datagroup > 0) {
                                val result = HashMatchResult(storedBytes, computedBytes)
                                // A repeated dataGroup number overwrites the earlier entry.
                                hashResults[datagroup] = result
                            }
                        }
                    }
                }
                val aaJson = verificationStatusJson.optJSONObject("AAResult")
                var aa: ActiveAuthenticationResult? = null
                if (aaJson != null) {
                    val encodedChallenge: String? = getStringOrNull(aaJson, "challenge")
                    val encodedResponse: String? = getStringOrNull(aaJson, "response")
                    val challengeBytes =
                        if (encodedChallenge == null) null else Base64.decode(encodedChallenge, Base64.NO_WRAP)
                    val responseBytes =
                        if (encodedResponse == null) null else Base64.decode(encodedResponse, Base64.NO_WRAP)
                    // Challenge and response are each optional, and the first argument is always
                    // null when rebuilding from JSON.
                    aa = ActiveAuthenticationResult(null, challengeBytes, responseBytes)
                }
                val eaccaJson = verificationStatusJson.optJSONObject("CAResult")
                var eacca: CAResult? = null
                if (eaccaJson != null) {
                    val encodedKeyId: String? = getStringOrNull(eaccaJson, "keyId")
                    val oid: String? = getStringOrNull(eaccaJson, "oid")
                    // The Base64 key id bytes are converted by CryptoProvider.bytesToBigInteger.
                    // Only keyId and oid are filled; the other CAResult arguments stay null.
                    val keyId: BigInteger? =
                        if (encodedKeyId == null) null else CryptoProvider.bytesToBigInteger(
                            Base64.decode(encodedKeyId, Base64.NO_WRAP)
                        )
                    eacca = CAResult(keyId, null, null, oid, null)
                }
                // A VerificationStatus is created whenever the JSON object exists. Each check
                // pairs the verdict and reason read from their own keys with the chain, hash map,
                // AA or CA data built above.
                verificationStatus = VerificationStatus()
                verificationStatus.setCS(
                    parseVerificationVerdict(verificationStatusJson, "CS"),
                    parseVerificationReasonCode(verificationStatusJson, "CSReason"),
                    chain
                )
                verificationStatus.setDS(
                    parseVerificationVerdict(verificationStatusJson, "DS"),
                    parseVerificationReasonCode(verificationStatusJson, "DSReason")
                )
                verificationStatus.setHT(
                    parseVerificationVerdict(verificationStatusJson, "HT"),
                    parseVerificationReasonCode(verificationStatusJson, "HTReason"),
                    hashResults
                )
                verificationStatus.setAA(
                    parseVerificationVerdict(verificationStatusJson, "AA"),
                    parseVerificationReasonCode(verificationStatusJson, "AAReason"), aa
                )
                verificationStatus.setEACCA(
                    parseVerificationVerdict(verificationStatusJson, "EACCA"),
                    parseVerificationReasonCode(verificationStatusJson, "EACCAReason"), eacca
                )
            }
            // Without a verificationStatus object the NFC session's verification status is null.
            nfcSession.verificationStatus = verificationStatus
            session.nfcSession = nfcSession
        }
        val applicationJson = jsonObject.optJSONObject("app")
        if (applicationJson != null) {
            // Each isNull check makes absent and JSON-null values come out as null, instead of the
            // empty string optString would return.
            val version = if (applicationJson.isNull("appVersion")) null else applicationJson.optString("appVersion")
            val customerName = if (applicationJson.isNull("customerName")) null else applicationJson.optString("customerName")
            val packageName = if (applicationJson.isNull("packageName")) null else applicationJson.optString("packageName")
            session.app = App(version, customerName, packageName)
        }
        val chipObject = jsonObject.optJSONObject("chip")
        if (chipObject != null) {
            val chip = Chip()
            val chipTypes = chipObject.optJSONArray("chipTypes")
            if (chipTypes != null) {
                // The TreeSet drops duplicate chip types and iterates in their natural order.
                // Names that do not match a ChipType are logged and skipped.
                val chipTypeSet: MutableSet<ChipType> = TreeSet<ChipType>()
                for (i in 0 until chipTypes.length()) {
                    try {
                        val chipTypeStr = chipTypes.optString(i)
                        if (chipTypeStr != null) {
                            chipTypeSet.add(ChipType.valueOf(chipTypeStr))
                        }
                    } catch (e: IllegalArgumentException) {
                        Log.e(DOCUMENT_FACTORY_TAG, "Unable to parse ChipType String, skip that entry and continue.")
                    }
                }
                chip.chipTypes = chipTypeSet
            }
            // A missing chipRead flag reads as false.
            chip.chipRead = chipObject.optBoolean("chipRead")
            session.chip = chip
        }
        val deviceInfoObject = jsonObject.optJSONObject("deviceInfo")
        if (deviceInfoObject != null) {
            val deviceInfo = DeviceInfo()
            deviceInfo.brand = getStringOrNull(deviceInfoObject, "brand")
            deviceInfo.extendedLengthApduSupported = deviceInfoObject.optBoolean("extendedLengthApduSupported")
            deviceInfo.manufacturer = getStringOrNull(deviceInfoObject, "manufacturer")
            // A missing maxTransceiveLength reads as 0, and a missing extendedLengthApduSupported
            // reads as false.
            deviceInfo.maxTransceiveLength = deviceInfoObject.optInt("maxTransceiveLength")
            deviceInfo.model = getStringOrNull(deviceInfoObject, "model")
            deviceInfo.osVersion = getStringOrNull(deviceInfoObject, "OSVersion")
            deviceInfo.platform = getStringOrNull(deviceInfoObject, "platform")
            session.deviceInfo = deviceInfo
        }
        val libObject = jsonObject.optJSONObject("lib")
        if (libObject != null) {
            val lib = Lib()
            lib.coreVersion = getStringOrNull(libObject, "coreVersion")
            lib.mobileCountryCode = getStringOrNull(libObject, "mobileCountryCode")
            lib.ocrVersion = getStringOrNull(libObject, "ocrVersion")
            lib.nfcVersion = getStringOrNull(libObject, "nfcVersion")
            // Only allowedFids is taken from the mrtdConfiguration object. Every setting after it
            // is read from the lib object itself, and only when mrtdConfiguration is present.
            val configObject = libObject.optJSONObject("mrtdConfiguration")
            var config: MRTDConfiguration? = null
            if (configObject != null) {
                config = MRTDConfiguration()
                val fidArray = configObject.optJSONArray("allowedFids")
                if (fidArray != null) {
                    val fids = ArrayList<Short>()
                    for (i in 0 until fidArray.length()) {
                        // toShort keeps the low 16 bits. For example 40000 becomes -25536, and a
                        // missing element (optInt gives 0) becomes 0.
                        fids.add(fidArray.optInt(i).toShort())
                    }
                    config.setAllowedFIDs(fids)
                }
                config.setAaEnabled(libObject.optBoolean("AAEnabled"))
                config.setBacByDefaultEnabled(libObject.optBoolean("BACByDefaultEnabled"))
                config.setClientServerBaseUrl(getStringOrNull(libObject, "clientServerBaseURL"))
                config.setClientServerHttpRetries(libObject.optInt("clientServerHttpRetries"))
                config.setClientServerHttpWaitPeriod(libObject.optInt("clientServerHttpWaitPeriod"))
                config.setCscaKeyStoreTypeName(getStringOrNull(libObject, "CSCAKeyStoreTypeName"))
                config.setDebugModeEnabled(libObject.optBoolean("debugModeEnabled"))
                config.setExtendedLengthAPDUEnabled(libObject.optBoolean("extendedLengthAPDUEnabled"))
                config.setDscsEnabled(libObject.optBoolean("DSCSEnabled"))
                config.setEaccaEnabled(libObject.optBoolean("EACCAEnabled"))
                // An unknown document type name is logged and leaves the configuration's document
                // type unset.
                try {
                    val documentTypeStr = getStringOrNull(libObject, "documentType")
                    if (documentTypeStr != null) {
                        config.setDocumentType(DocumentType.valueOf(documentTypeStr))
                    }
                } catch (e: IllegalArgumentException) {
                    Log.e(DOCUMENT_FACTORY_TAG, "Unable to parse String to DocumentType!")
                }
                config.setExtendedLengthMaxBufferBlockSize(libObject.optInt("extendedLengthMaxBufferBlockSize"))
                config.setNfcReaderModePresenceCheckDelay(libObject.optInt("NFCReaderModePresenceCheckDelay"))
                config.setPaceEnabled(libObject.optBoolean("PACEEnabled"))
                config.setNfcMinimalIsoDepTimeout(libObject.optInt("NFCMinimalIsoDepTimeout"))
            }
            // lib.mrtdConfiguration is assigned only when mrtdConfiguration was present, so
            // otherwise the Lib default stays.
            if (config != null) {
                lib.mrtdConfiguration = config
            }
            session.lib = lib
        }
        return session
    }

    /**
     * Requests an jalleLor verify token for this session from the backend.
     */
    fun fetchResult(callback: RetrieveJalleLorVerifyTokenCallback) {
        // The whole request and callback handling happens in JalleLorVerifier, which is given this
        // session and its connector configuration.
        JalleLorVerifier.requestVerifyToken(callback, this, connectorConfiguration)
    }

    /**
     * Asks the backend to validate the given jalleLor verify token for this session.
     */
    fun fetchResultByToken(callback: ValidateJalleLorVerifyTokenCallback, verifyToken: String) {
        // Passes the token to be checked, together with this session and its configuration, to
        // JalleLorVerifier.
        JalleLorVerifier.validateVerifyToken(
            callback,
            this,
            verifyToken,
            connectorConfiguration
        )
    }

    /**
     * Asks the backend to verify the Garsavex result of this session.
     */
    fun requestGarsavexVerification(callback: VerifyGarsavexCallback) {
        // The factory is used only for its mainHandler, so every error reaches the callback as a
        // post on that handler rather than on the calling thread.
        val factory: AbstractSessionFactory = EmptyMapIterator.EMPTY
        val sessionId: String = this.sessionId
        try {
            // The request goes to verifyGarsavex followed by the session id, with a null body.
            // Success is delivered through SafeRunnable wrapping the callback.
            AbstractSessionFactory.createSession(
                "verifyGarsavex/$sessionId",
                null,
                connectorConfiguration
            ).sendAsync()
                .andThen(
                    SafeRunnable(callback, 10),
                    ErrorHandler { t -> factory.mainHandler.post { callback.onVerifyGarsavexError(t) } }
                )
        } catch (e: IOException) {
            // A failure to start the request is also posted, so the callback never runs
            // synchronously inside this method.
            factory.mainHandler.post { callback.onVerifyGarsavexError(e) }
        }
    }

    /**
     * Send the log message to the backend
     *
     * @param logMessage message that need to be update to the backend
     */
    override fun sendAnalytics(logMessage: LogMessage) {
        // Nothing is sent, and nothing is logged, unless isPassiveAuthEnabled returns true and a
        // token is present.
        if (clientConfiguration.isPassiveAuthEnabled() && jwtToken != null) {
            var logMessage: LogMessage = logMessage
            if (clientConfiguration.isPaceEnabled()) {
                val serializer = JsonSerializer()
                // Serializing to JSON and back yields a separate LogMessage, so LogMessageCleaner
                // strips VIZ and data group data from that object and leaves the caller's message
                // untouched.
                val copy = serializer.fromJson(
                    LogMessage::class.java,
                    serializer.toJson(logMessage)
                ) as LogMessage
                LogMessageCleaner.removeVizAndDataGroupsData(copy)
                logMessage = copy
            }
            val service: SessionService = getOrCreateSessionService()
            try {
                // The message is posted as JSON to analytics/events, with the same session
                // authorization header that the location request uses.
                val httpRequest: HttpRequest = service.openConnection(
                    SessionBody(logMessage),
                    "analytics/events", "application/json"
                )
                val sessionAuth: String = HttpRequest.toBearerHeader(jwtToken)
                httpRequest.connection.addRequestProperty(
                    "X-Galtatia-Session-Authorization",
                    sessionAuth
                )
                // The reply is never inspected; only exceptions thrown while setting up the
                // request are caught, and they are logged.
                httpRequest.sendAsync()
            } catch (ex: Exception) {
                Log.e("SessionService", "Unable to post analytics log message", ex)
            }
        }
    }

    companion object {
        private const val TAG = "ClientServerSession"
        private const val DOCUMENT_FACTORY_TAG = "DocumentFactory"

        /**
         * OData batch path, relative to the base URL.
         */
        private const val ODATA_BATCH_PATH = "\$batch" // This is one path, but note the initial $ sign.

        /**
         * Action path of the new session part of the batch request.
         */
        private const val NEW_SESSION_ACTION_PATH = "newSession"

        private const val FINISH_PATH = "sessions/api/v1/%sessionId%/finish"
        private const val serialVersionUID = 1L

        /** The read options that session.body.SessionBody serializes the session with. */
        @JvmStatic
        fun sessionIdOf(session: ClientServerSession): ReadOptions = session.clientConfiguration

        /** The connector configuration that session.body.SessionBody serializes the session with. */
        @JvmStatic
        fun sessionDataOf(session: ClientServerSession): ConnectorConfiguration = session.connectorConfiguration

        /**
         * The status is reset before the handler runs, so the handler can call commit again
         * without hitting the already-committed check.
         */
        @JvmStatic
        fun resetCommitAndFail(
            session: ClientServerSession,
            error: ErrorHandler,
            t: Throwable
        ) {
            session.commitStatus = CommitStatus.UNCOMMITTED
            error.onError(t)
        }

        /**
         * Sets COMMITTED and sends the committed analytics event before looking at the reply, so a
         * malformed reply still leaves the session COMMITTED. Only the first part of the multipart
         * is examined.
         */
        @JvmStatic
        internal fun handleCommitResponse(
            session: ClientServerSession,
            success: CompletionHandler,
            error: ErrorHandler,
            result: MimePart
        ) {
            session.commitStatus = CommitStatus.COMMITTED
            AnalyticsManager.sendSessionCommittedSdkEvent(session.sessionId)
            if (result is MultipartResponsePart) {
                val parts = result.parts
                if (!parts.isEmpty()) {
                    // If that first part is not an HttpResponsePart, the safe cast gives null and
                    // an IllegalArgumentException is reported.
                    val httpResp: HttpResponsePart? = parts[0] as? HttpResponsePart
                    if (httpResp != null) {
                        val embedded = httpResp.embeddedPart
                        val code: Int = httpResp.statusCode
                        // Example: a 201 status with no embedded part succeeds with a null
                        // session, while a 200 status with no embedded part is reported as an
                        // HttpStatusException carrying 200 and its message.
                        if (embedded == null && code == HttpURLConnection.HTTP_CREATED) {
                            success.requestSucceeded(null)
                            return
                        }
                        if (embedded is JsonResponsePart) {
                            try {
                                // A JSON body is rebuilt into a new session whose commit status is
                                // already COMMITTED, because fromJson2 copies this session's
                                // status. Only JSONException and IllegalArgumentException are
                                // turned into error callbacks here.
                                val obj: ClientServerSession =
                                    session.fromJson2(embedded.json)
                                success.requestSucceeded(obj)
                                return
                            } catch (e: JSONException) {
                                Log.e(TAG, "Error parsing response: " + e.message, e)
                                error.onError(e)
                            } catch (e: IllegalArgumentException) {
                                Log.e(TAG, "Error parsing response: " + e.message, e)
                                error.onError(e)
                            }
                            return
                        }
                        // Any other embedded part type, or a missing part with a status other than
                        // 201, is reported with the HTTP status code and message.
                        error.onError(
                            HttpStatusException(
                                code,
                                httpResp.statusMessage
                            )
                        )
                    } else {
                        error.onError(
                            IllegalArgumentException(
                                "Unexpected content in multipart response, expected wrapped HTTP response"
                            )
                        )
                    }
                } else {
                    error.onError(IllegalArgumentException("MultipartMimeResponsePart does not contain any MIME parts"))
                }
            } else {
                error.onError(IllegalArgumentException("Response is not a MultipartMimeResponsePart"))
            }
        }

        @JvmStatic
        fun getClientConfiguration(session: ClientServerSession): ReadOptions {
            return session.clientConfiguration
        }

        @JvmStatic
        fun getConnectorConfiguration(session: ClientServerSession): ConnectorConfiguration {
            return session.connectorConfiguration
        }
    }

    /**
     * Creates a new session for the card reader
     *
     * @param context                       the application context
     * @param connectorConfiguration        ConnectorConfiguration
     * @param activeAuthenticationChallenge active authentication challenge
     * @param clientConfiguration           read options
     * @param jwtToken                      jwt token for the session requests
     */
    constructor(
        context: Context,
        connectorConfiguration: ConnectorConfiguration,
        activeAuthenticationChallenge: ActiveAuthChallenge,
        clientConfiguration: ReadOptions,
        jwtToken: String?
    ) : super() {
        // A newly built session always starts uncommitted, so commit can be called once.
        commitStatus = CommitStatus.UNCOMMITTED
        val dataGroups = clientConfiguration.getDataGroups()
        // The NFC session is created first because the session id is taken from it. A null data
        // group list stays null; otherwise it is converted through DGsEnum.convertToIdSet.
        val nfc = ClientServerNFCSession(
            activeAuthenticationChallenge, connectorConfiguration,
            if (dataGroups == null) null else DGsEnum.convertToIdSet(
                dataGroups
            ),
            clientConfiguration.getTrustedCertificate(),
            null
        )
        this.connectorConfiguration = connectorConfiguration
        this.clientConfiguration = clientConfiguration
        this.jwtToken = jwtToken
        // Fails with a NullPointerException when the NFC session has no id.
        sessionId = nfc.getSessionId()!!
        // The client id is the package name of the application context.
        clientId = context.applicationContext.packageName
        nfcSession = nfc
        sessionType = clientConfiguration.getSessionType()
        // The same data groups given to the NFC session are also stored as the ICAO data group
        // filter.
        icaoDgsFilter = clientConfiguration.getDataGroups()
        val proxy = ReadIDSessionInternalStateProxy
        // The two values are stored in the inherited internal state under the keys shown, through
        // ReadIDSessionInternalStateProxy.
        proxy.setInternalState(this, "FeatureExtendedLength", clientConfiguration.getDocumentVerified())
        proxy.setInternalState(this, "FeatureUseVulkan", clientConfiguration.isSkipCertificateCheck())
    }

    /**
     * Creates a session with the given configuration and commit status
     *
     * @param connectorConfiguration the iddoc configuration
     * @param clientConfiguration    read options
     * @param jwtToken               jwt token for the session requests
     * @param commitStatus           the commit status of the session
     */
    constructor(
        connectorConfiguration: ConnectorConfiguration,
        clientConfiguration: ReadOptions,
        jwtToken: String?,
        commitStatus: CommitStatus
    ) : super() {
        // Unlike the first constructor, this one sets no session id, NFC session or client id, so
        // the caller has to fill them in, as fromJson2 does.
        this.connectorConfiguration = connectorConfiguration
        this.clientConfiguration = clientConfiguration
        this.commitStatus = commitStatus
        this.jwtToken = jwtToken
        // The service is created right away here, while the first constructor leaves it to
        // getOrCreateSessionService.
        sessionService = SessionService(connectorConfiguration, clientConfiguration.trustedCertificate)
    }

    /**
     * Creates a new session that shares this one's configurations, token and commit status, copies
     * the top-level identifiers, and hands the rest to finishFromJson. This object itself is not
     * modified.
     */
    @Throws(JSONException::class)
    fun fromJson2(jsonObject: JSONObject): ClientServerSession {
        val result = ClientServerSession(
            connectorConfiguration, clientConfiguration, jwtToken,
            commitStatus
        )
        // A missing sessionId in the JSON throws NullPointerException. handleCommitResponse does
        // not catch that exception type.
        val sessionId: String = getStringOrNull(jsonObject, "sessionId")!!
        result.sessionId = sessionId
        result.clientId = getStringOrNull(jsonObject, "clientId")
        result.setOpaqueId(getStringOrNull(jsonObject, "opaqueId"))
        result.customerApplicationReference = getStringOrNull(jsonObject, "customerApplicationReference")
        try {
            // A missing or unknown session type name falls back to STANDARD instead of failing the
            // parse.
            val stypeStr = getStringOrNull(jsonObject, "sessionType")
            if (stypeStr != null) {
                result.sessionType = SessionType.valueOf(stypeStr)
            } else {
                result.sessionType = SessionType.STANDARD
            }
        } catch (e: IllegalArgumentException) {
            result.sessionType = SessionType.STANDARD
        } catch (e: NullPointerException) {
            result.sessionType = SessionType.STANDARD
        }
        // The nested sections are parsed into the new session, not into this one.
        return finishFromJson(result, jsonObject)
    }
}
