/*
 * Turns a read session, plus optional read options and connector configuration, into one nested
 * JSON tree. sessionToJson is the entry point: it walks each part of the session in a fixed order
 * (ids, NFC session, app, chip, device, library and its configuration, NFC statistics, exceptions,
 * document metadata, VIZ captures and images, API calls) and hands repeated shapes to the smaller
 * converters in this object. Each converter returns null for null input, so every part can be
 * absent without failing. The object holds no state, so its methods can be called in any order and
 * from any caller.
 */
package app.dispatch3

import app.helpers.JsonUtils
import android.util.Log

import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.model.Feature
import nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCount
import nl.galtatia.mrtd.model.NFCPerformanceMetric
import nl.galtatia.mrtd.model.QualityCriterion
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VIZCapture
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.api.APICall

import org.json.JSONArray
import org.json.JSONObject

/**
 * Serializes a [ReadIDSession] and its parts into JSON.
 */
object IdSessionSerializer {
    /**
     * Returns the declared name of the enum constant, or null when the input is null; every enum
     * field below goes through here so that a missing enum stays null instead of throwing.
     */
    fun enumName(enum: Enum<*>?): String? {
        return enum?.name
    }

    /**
     * Builds an array of {"count", "statusCode"} objects from one phase's status code counts; a
     * null or empty list returns null at once, so the caller gets null rather than an empty array.
     */
    fun statusCodeCountsToJson(statusCodeCounts: List<NFCCommunicationStatusCodeCount>?): JSONArray? {
        return if (statusCodeCounts.isNullOrEmpty()) {
            null
        } else {
            val array = JSONArray()
            for (statusCodeCount in statusCodeCounts) {
                // A null entry in the list produces no object, and the json?.run below then skips
                // it, so null entries never reach the array.
                val json = if (statusCodeCount == null) null else {
                    JSONObject().apply {
                        put("count", statusCodeCount.count)
                        // statusCode is added only when it is non-null, so an entry can consist of
                        // count alone.
                        statusCodeCount.statusCode?.let { statusCode ->
                            put("statusCode", statusCode)
                        }
                    }
                }
                // Only keep objects that have at least one non-null value.
                json?.run {
                    // Scans the entry's keys until one holds a value that is neither missing nor
                    // JSONObject.NULL, then adds the entry; the break stops the same entry from
                    // being added once per non-null key.
                    for (key in keys()) {
                        if (!isNull(key)) {
                            array.put(this)
                            break;
                        }
                    }
                }
            }
            // Skip the counts array when no entry was kept.
            if (array.length() == 0) null else array
        }
    }

    /**
     * Returns null for a null feature; otherwise writes an optional coordinates box, the result as
     * an enum name and the required flag.
     */
    fun featureToJson(feature: Feature?): JSONObject? {
        if (feature == null) return null
        return JSONObject().apply {
            val coordinates = feature.coordinates
            // The coordinates object is built only when the feature has coordinates; otherwise
            // null is handed to putJsonObject for the "coordinates" key.
            val obj = if (coordinates != null) JSONObject().apply {
                JsonUtils.putInteger(this, "x", coordinates.x)
                JsonUtils.putInteger(this, "y", coordinates.y)
                JsonUtils.putInteger(this, "width", coordinates.width)
                JsonUtils.putInteger(this, "height", coordinates.height)
            } else null
            JsonUtils.putJsonObject(this, "coordinates", obj)
            JsonUtils.putString(this, "result", enumName(feature.result))
            JsonUtils.putBoolean(this, "required", feature.isRequired)
        }
    }

    /**
     * Copies the seven fields of one NFC phase metric into a flat object; a null metric gives
     * null, so the caller has nothing to nest for that phase.
     */
    fun performanceMetricToJson(metric: NFCPerformanceMetric?): JSONObject? {
        return if (metric == null) null else JSONObject().apply {
            JsonUtils.putInteger(this, "apduEventCount", metric.apduEventCount)
            JsonUtils.putInteger(this, "bytesReceived", metric.bytesReceived)
            JsonUtils.putInteger(this, "bytesSent", metric.bytesSent)
            JsonUtils.putInteger(this, "duration", metric.duration)
            JsonUtils.putInteger(this, "maxCommandAPDUSize", metric.maxCommandAPDUSize)
            JsonUtils.putInteger(this, "maxResponseAPDUSize", metric.maxResponseAPDUSize)
            JsonUtils.putString(this, "readerStatus", metric.readerStatus)
        }
    }

    /**
     * "required" is always written, but "result" only when the criterion has one; for example,
     * required true with a null result gives {"required": true}.
     */
    fun qualityCriterionToJson(criterion: QualityCriterion?): JSONObject? {
        return if (criterion == null) null else JSONObject().apply {
            put("required", criterion.isRequired)
            val result = enumName(criterion.result)
            if (result != null) {
                put("result", result)
            }
        }
    }

    /**
     * readOptions reaches only imageToJson, which uses it to decide whether OCR and QR data are
     * written, and configuration is read only inside the mrtdConfiguration block, so both may be
     * null.
     */
    fun sessionToJson(
        session: ReadIDSession,
        readOptions: ReadOptions?,
        configuration: ConnectorConfiguration?
    ): JSONObject {
        return JSONObject().apply {

            JsonUtils.putString(this, "clientId", session.clientId)
            JsonUtils.putString(this, "sessionId", session.sessionId)
            JsonUtils.putString(this, "opaqueId", session.getOpaqueId())
            // Only a ClientServerNFCSession is written: any other session type, or null, makes the
            // safe cast yield null and no object is built. A matching session fills the new empty
            // object itself through writeJson.
            val nfcSessionObj = (session.nfcSession as? ClientServerNFCSession)?.let { nfcSession -> JSONObject().apply {
                nfcSession.writeJson(this)
            }}
            JsonUtils.putJsonObject(this, "nfcSession", nfcSessionObj)
            val app = session.app
            val appObj = if (app == null) null else JSONObject().apply {
                JsonUtils.putString(this, "appVersion", app.appVersion)
                JsonUtils.putString(this, "customerName", app.customerName)
                JsonUtils.putString(this, "packageName", app.packageName)
            }
            JsonUtils.putJsonObject(this, "app", appObj)

            val chip = session.chip
            val chipObj = if (chip == null) null else JSONObject().apply {
                // chipTypes is written as an array of each type's toString text, and only when the
                // list is non-null; an empty list still gives an empty array.
                chip.chipTypes?.run {
                    val array = JSONArray()
                    for (chipType in this) array.put(chipType.toString())
                    put("chipTypes", array)
                }
                // chipRead and extendedLengthAPDUSupported are put only when non-null, so a chip
                // with all three fields null becomes an empty object rather than null.
                chip.chipRead?.let { chipRead ->
                    put("chipRead", chipRead)
                }
                chip.extendedLengthAPDUSupported?.let { extendedLengthAPDUSupported ->
                    put("extendedLengthAPDUSupported", extendedLengthAPDUSupported)
                }
            }
            JsonUtils.putJsonObject(this, "chip", chipObj)

            val deviceInfo = session.deviceInfo
            val infoObj = if (deviceInfo == null) null else JSONObject().apply {
                JsonUtils.putString(this, "brand", deviceInfo.brand)
                JsonUtils.putBoolean(this, "extendedLengthApduSupported", deviceInfo.extendedLengthApduSupported)
                JsonUtils.putString(this, "manufacturer", deviceInfo.manufacturer)
                JsonUtils.putInteger(this, "maxTransceiveLength", deviceInfo.maxTransceiveLength)
                JsonUtils.putString(this, "model", deviceInfo.model)
                JsonUtils.putString(this, "OSVersion", deviceInfo.osVersion)
                JsonUtils.putString(this, "platform", deviceInfo.platform)
            }
            JsonUtils.putJsonObject(this, "deviceInfo", infoObj)

            val lib = session.lib
            val libObj = if (lib == null) null else JSONObject().apply {
                JsonUtils.putString(this, "coreVersion", lib.coreVersion)
                JsonUtils.putString(this, "mobileCountryCode", lib.mobileCountryCode)
                JsonUtils.putString(this, "ocrVersion", lib.ocrVersion)
                JsonUtils.putString(this, "nfcVersion", lib.nfcVersion)
                val mccValue = lib.mobileCountryCode
                JsonUtils.putString(this, "mobileCountryCode", mccValue)
                val ocrValue = lib.ocrVersion
                JsonUtils.putString(this, "ocrVersion", ocrValue)
                val nfcValue = lib.nfcVersion
                JsonUtils.putString(this, "nfcVersion", nfcValue)
                val mrtdConfiguration = lib.mrtdConfiguration
                // The configuration object exists only when lib.mrtdConfiguration is non-null; a
                // null configuration gives null for the "mrtdConfiguration" key.
                val mrtdConfigurationObj = if (mrtdConfiguration == null) null else JSONObject().apply {
                    mrtdConfiguration.allowedFIDs?.run {
                        val array = JSONArray()
                        // Each allowed FID is converted with toShort before it is added to the
                        // array.
                        for (fid in this) array.put(fid.toShort())
                        put("allowedFids", array)
                    }
                    JsonUtils.putBoolean(this, "AAEnabled", mrtdConfiguration.aaEnabled)
                    JsonUtils.putBoolean(this, "BACByDefaultEnabled", mrtdConfiguration.bacByDefaultEnabled)
                    // The connector's base URL, retry count and wait period are nested inside this
                    // configuration object, so they appear only when lib, lib.mrtdConfiguration
                    // and configuration are all non-null.
                    if (configuration != null) {
                        JsonUtils.putSerializable(this, "clientServerBaseURL", configuration.baseURL)
                        JsonUtils.putInteger(this, "clientServerHttpRetries", configuration.httpRetries)
                        JsonUtils.putLong(this, "clientServerHttpWaitPeriod", configuration.httpWaitPeriod)
                    }
                    JsonUtils.putString(this, "CSCAKeyStoreTypeName", mrtdConfiguration.cscaKeyStoreTypeName)
                    JsonUtils.putBoolean(this, "debugModeEnabled", mrtdConfiguration.debugModeEnabled)
                    JsonUtils.putBoolean(this, "extendedLengthAPDUEnabled", mrtdConfiguration.extendedLengthAPDUEnabled)
                    JsonUtils.putBoolean(this, "DSCSEnabled", mrtdConfiguration.dscsEnabled)
                    JsonUtils.putBoolean(this, "EACCAEnabled", mrtdConfiguration.eaccaEnabled)
                    JsonUtils.putString(this, "documentType", mrtdConfiguration.documentType?.toString())
                    JsonUtils.putInteger(this, "extendedLengthMaxBufferBlockSize", mrtdConfiguration.extendedLengthMaxBufferBlockSize)
                    JsonUtils.putInteger(this, "NFCReaderModePresenceCheckDelay", mrtdConfiguration.nfcReaderModePresenceCheckDelay)
                    JsonUtils.putBoolean(this, "PACEEnabled", mrtdConfiguration.paceEnabled)
                    JsonUtils.putInteger(this, "NFCMinimalIsoDepTimeout", mrtdConfiguration.nfcMinimalIsoDepTimeout)
                    JsonUtils.putSerializable(this, "accessControlPriority", mrtdConfiguration.accessControlPriority)
                }
                JsonUtils.putJsonObject(this, "mrtdConfiguration", mrtdConfigurationObj)
                val mrtdConfigurationPreferences = lib.mrtdConfigurationPreferences
                val extendedLengthAPDUPreference = mrtdConfigurationPreferences?.extendedLengthAPDUPreference
                val accessControlPreference = mrtdConfigurationPreferences?.accessControlPreference
                // The preferences object is built only when preferences exist and at least one of
                // the two preferences is set, so it is never written empty; for example, an
                // extended length preference alone gives an object with just that key.
                val mrtdConfigurationPreferencesObj = if (mrtdConfigurationPreferences == null || (extendedLengthAPDUPreference == null && accessControlPreference == null)) null else {
                    JSONObject().apply {
                        val elp = enumName(extendedLengthAPDUPreference)
                        if (elp != null) {
                            put("extendedLengthAPDUPreference", elp)
                        }
                        val acp = enumName(accessControlPreference)
                        if (acp != null) {
                            put("accessControlPreference", acp)
                        }
                    }
                }
                JsonUtils.putJsonObject(this, "mrtdConfigurationPreferences", mrtdConfigurationPreferencesObj)
            }
            JsonUtils.putJsonObject(this, "lib", libObj)

            val nfc = session.nfc
            val nfcObj = if (nfc == null) null else JSONObject().apply {
                JsonUtils.putLong(this, "findTime", nfc.findTime)
                val nfcPerformanceMetrics = nfc.nfcPerformanceMetrics
                // Performance metrics are grouped by four phases (access control, document, LDS
                // buffering, verification), each converted by performanceMetricToJson.
                val performanceMetricsObj = if (nfcPerformanceMetrics == null) null else JSONObject().apply {
                    JsonUtils.putJsonObject(this, "accessControl", performanceMetricToJson(nfcPerformanceMetrics.accessControl))
                    JsonUtils.putJsonObject(this, "document", performanceMetricToJson(nfcPerformanceMetrics.document))
                    JsonUtils.putJsonObject(this, "ldsBuffering", performanceMetricToJson(nfcPerformanceMetrics.ldsBuffering))
                    JsonUtils.putJsonObject(this, "verification", performanceMetricToJson(nfcPerformanceMetrics.verification))
                }
                JsonUtils.putJsonObjectIfNotEmpty(this, "nfcPerformanceMetrics", performanceMetricsObj)
                JsonUtils.putBoolean(this, "NFCTypeA", nfc.nfcTypeA)
                JsonUtils.putBoolean(this, "NFCTypeB", nfc.nfcTypeB)
                JsonUtils.putLong(this, "readTime", nfc.readTime)
                JsonUtils.putArrayIfNotEmpty(this, "tagLostTimestamps", JsonUtils.toJsonArray(nfc.tagLostTimestamps))
                JsonUtils.putArrayIfNotEmpty(this, "tagFoundTimestamps", JsonUtils.toJsonArray(nfc.tagFoundTimestamps))
                JsonUtils.putArray(this, "tagTechnology", JsonUtils.toJsonArray(nfc.tagTechnology))
                JsonUtils.putBoolean(this, "extendedLengthFallbackTriggered", nfc.isExtendedLengthFallbackTriggered)
                val nfcCommunicationStatusCodeCounts = nfc.nfcCommunicationStatusCodeCounts
                // Status code counts use the same four phases, each converted by
                // statusCodeCountsToJson.
                val countsObj = if (nfcCommunicationStatusCodeCounts == null) null else {
                    val accessControl = statusCodeCountsToJson(nfcCommunicationStatusCodeCounts.accessControl)
                    val ldsBuffering = statusCodeCountsToJson(nfcCommunicationStatusCodeCounts.ldsBuffering)
                    val verification = statusCodeCountsToJson(nfcCommunicationStatusCodeCounts.verification)
                    val document = statusCodeCountsToJson(nfcCommunicationStatusCodeCounts.document)
                     // Because statusCodeCountsToJson returns null for a missing, empty or fully
                     // filtered list, each of the four values here is either null or an array with
                     // entries; the wrapper is dropped only when JsonUtils.isEmpty reports all
                     // four as empty.
                     if(JsonUtils.isEmpty(accessControl) && JsonUtils.isEmpty(ldsBuffering) && JsonUtils.isEmpty(verification) && JsonUtils.isEmpty(document) ) null else {
                        JSONObject().apply {
                            JsonUtils.putArrayIfNotEmpty(this, "accessControl", accessControl)
                            JsonUtils.putArrayIfNotEmpty(this, "ldsBuffering", ldsBuffering)
                            JsonUtils.putArrayIfNotEmpty(this, "verification", verification)
                            JsonUtils.putArrayIfNotEmpty(this, "document", document)
                        }
                    }
                }
                JsonUtils.putJsonObjectIfNotEmpty(this, "nfcCommunicationStatusCodeCounts", countsObj)
                val attempts = nfc.attempts
                // The attempts array holds one object per attempt; an empty list still gives an
                // empty array here, which is then passed to putArrayIfNotEmpty.
                val attemptsArray = if (attempts == null) null else {
                    JSONArray().apply {
                        for (attempt in attempts) {
                            JSONObject().apply {
                                // The string template turns the priority into text, so a null
                                // priority is written as the text "null".
                                put("accessControlPriority", "${attempt.accessControlPriority}")
                                put("extendedLengthEnabled", attempt.extendedLengthEnabled)
                                put("timestamp", attempt.timestamp)
                            }.let {
                                put(it)
                            }
                        }
                    }
                }
                JsonUtils.putArrayIfNotEmpty(this, "attempts", attemptsArray)
            }
            JsonUtils.putJsonObject(this, "NFC", nfcObj)

            val exceptions = session.exceptions
            // The exceptions array is null when the list is null or has no entries; otherwise it
            // holds one object per exception with level, category, message, stack trace and
            // timestamp.
            val exceptionsArr = if (exceptions.isNullOrEmpty()) null else JSONArray().apply {
                for (exception in exceptions) put(JSONObject().apply {
                    JsonUtils.putString(this, "level", exception.level)
                    JsonUtils.putString(this, "category", exception.category)
                    JsonUtils.putString(this, "message", exception.message)
                    JsonUtils.putString(this, "stackTrace", exception.stackTrace)
                    JsonUtils.putLong(this, "timestamp", exception.timestamp)
                })
            }
            JsonUtils.putArray(this, "exceptions", exceptionsArr)

            val documentMetadata = session.documentMetadata
            // The metadata object is skipped only when all six metadata fields are null; a single
            // set field, such as the source alone, is enough for the object to be built.
            val metadataObject = if (documentMetadata == null || (documentMetadata.accessControlLimitation == null
                        && documentMetadata.extendedLengthAPDUFallbackSupport == null
                        && documentMetadata.nfcReadLocation == null && documentMetadata.nfcChipSupport == null
                        && documentMetadata.creationTimestamp == null && documentMetadata.source == null) ) null else
            {
                    JSONObject().apply {
                    JsonUtils.putBoolean(this, "extendedLengthAPDUFallbackSupport", documentMetadata.extendedLengthAPDUFallbackSupport)
                    JsonUtils.putString(this, "accessControlLimitation", enumName(documentMetadata.accessControlLimitation))
                    JsonUtils.putString(this, "nfcReadLocation", enumName(documentMetadata.nfcReadLocation))
                    JsonUtils.putString(this, "nfcChipSupport", enumName(documentMetadata.nfcChipSupport))
                    JsonUtils.putString(this, "source", enumName(documentMetadata.source))
                    JsonUtils.putLong(this, "creationTimestamp", documentMetadata.creationTimestamp)
                }
            }
            JsonUtils.putJsonObject(this, "documentMetadata", metadataObject)

            val viz = session.viz
            // Each capture page (front, back, custom) is converted by captureToJson, which returns
            // null for a page that was not captured.
            val vizObj = if (viz == null) null else JSONObject().apply {
                JsonUtils.putJsonObject(this, "front", captureToJson(viz.front))
                JsonUtils.putJsonObject(this, "back", captureToJson(viz.back))
                JsonUtils.putJsonObject(this, "custom", captureToJson(viz.custom))
            }
            JsonUtils.putJsonObject(this, "viz", vizObj)

            val vizImages = session.vizImages
            // readOptions is passed on so that imageToJson can leave out OCR and QR results for
            // each of the three images.
            val imagesObj = if (vizImages == null) null else JSONObject().apply {
                JsonUtils.putJsonObject(this, "vizFront", imageToJson(vizImages.frontVizImage, readOptions))
                JsonUtils.putJsonObject(this, "vizBack", imageToJson(vizImages.backVizImage, readOptions))
                JsonUtils.putJsonObject(this, "vizCustom", imageToJson(vizImages.customVizImage, readOptions))
            }
            JsonUtils.putJsonObject(this, "vizImages", imagesObj)

            val api = session.api
            // API metadata holds the timing of two calls, each converted by apiCallToJson.
            val apiObj = if (api == null) null else JSONObject().apply {
                val metadata = api.metadata
                val metadataObj = if (metadata == null) null else JSONObject().apply {
                    JsonUtils.putJsonObjectIfNotEmpty(this, "getDocumentInfo", apiCallToJson(metadata.getDocumentInfo))
                    JsonUtils.putJsonObjectIfNotEmpty(this, "getDeviceInfo", apiCallToJson(metadata.getDeviceInfo))
                }
                JsonUtils.putJsonObjectIfNotEmpty(this, "metadata", metadataObj)
            }
            JsonUtils.putJsonObjectIfNotEmpty(this, "api", apiObj)

        }.let {
            // The built object is wrapped under one key, so the method returns {"session": {...}}
            // rather than the session fields at top level.
            JSONObject().apply {
                put("session", it)
            }
        }

    }

    /**
     * Returns null for a null capture; otherwise writes the allowed page configurations, the
     * failure cause, the cancellation time, the completion state and nested request and result
     * objects.
     */
    fun captureToJson(capture: VIZCapture?): JSONObject? {
        return if (capture == null) null else JSONObject().apply {
                val names = capture.allowedPageConfigurations
                // The allowedPageConfigurations array is written only when the list is non-null;
                // an empty list still gives an empty array.
                if (names != null) {
                    val namesArray = JSONArray()
                    for(name in names) namesArray.put(name)
                    put("allowedPageConfigurations", namesArray)
                }
                JsonUtils.putString(this, "failureCause", capture.failureCause)

                JsonUtils.putLong(this, "cancelledAfter", capture.cancelledAfter)
                JsonUtils.putString(this, "completion", enumName(capture.completion))
                val request = capture.request
                // The request object copies the capture's quality, MRZ, QR and face requirements,
                // the flags that allow relaxing them and the manual capture delay.
                val requestObj = if (request == null) null else JSONObject().apply {
                    JsonUtils.putString(this, "description", request.description)
                    JsonUtils.putBoolean(this, "requireSharpImage", request.requireSharpImage)
                    JsonUtils.putBoolean(this, "requireNoGlareOnDocument", request.requireNoGlareOnDocument)
                    JsonUtils.putBoolean(this, "requireNoFingerOnDocument",request.requireNoFingerOnDocument)
                    JsonUtils.putBoolean(this, "requireMRZ", request.requireMRZ)
                    JsonUtils.putBoolean(this, "requireQRCode", request.requireQRCode)
                    JsonUtils.putBoolean(this, "requireFaceImage", request.requireFaceImage)
                    JsonUtils.putBoolean(this, "allowLoweringQualityRequirements",request.allowLoweringQualityRequirements)
                    JsonUtils.putBoolean(this, "allowDisregardingMRZRequirement", request.allowDisregardingMRZRequirement)
                    JsonUtils.putBoolean(this, "allowDisregardingQRCodeRequirement", request.allowDisregardingQRCodeRequirement)
                    JsonUtils.putBoolean(this, "allowDisregardingFaceImageRequirement",request.allowDisregardingFaceImageRequirement)
                    JsonUtils.putLong(this, "allowManualCaptureAfter", request.allowManualCaptureAfter)
                    JsonUtils.putSerializable(this, "mrzValidation", request.mrzValidation)
                }
                JsonUtils.putJsonObject(this, "request", requestObj)
                val result = capture.result
                val resultObj = if (result == null) null else JSONObject().apply {
                    JsonUtils.putString(this, "renriTixConfigurationName", result.renriTixConfigurationName)
                    JsonUtils.putLong(this, "documentFirstSeenAfter", result.documentFirstSeenAfter)
                    JsonUtils.putLong(this, "documentCapturedAfter", result.documentCapturedAfter)
                    JsonUtils.putInteger(this, "numberOfFullResAttempts", result.numberOfFullResAttempts)
                    JsonUtils.putInteger(this, "fileSize", result.fileSize)
                    val dimension = result.dimension
                    // Dimension becomes text only when both sides are set, for example width 1920
                    // and height 1080 give "1920 x 1080"; a null dimension, or one with a null
                    // side, is logged as an error and gives null.
                    val dimensionStr = if (dimension != null) {
                        if (dimension.width != null && dimension.height != null) {
                            "${dimension.width} x ${dimension.height}"
                        } else {
                            Log.e("CSRIDSessionSerializer", "Invalid dimension, width or height is null")
                            null
                        }
                    } else {
                        Log.e("CSRIDSessionSerializer", "Dimension is null")
                        null
                    }
                    JsonUtils.putString(this, "dimension", dimensionStr)
                }
                JsonUtils.putJsonObject(this, "result", resultObj)
            }
    }

    /**
     * Returns null for a null image; otherwise writes the description, capture mode, quality
     * criteria, detected features and, depending on readOptions, the OCR and QR sessions.
     */
    fun imageToJson(image: VIZImage?, readOptions: ReadOptions?): JSONObject? {
        if (image == null) return null
        return JSONObject().apply {
            JsonUtils.putString(this, "description", image.description)
            JsonUtils.putString(this, "captureMode", enumName(image.captureMode))
            val qualityCriteria = image.qualityCriteria
            val qualityCriteriaObj = if (qualityCriteria == null) null else JSONObject().apply {
                JsonUtils.putJsonObject(this, "noFinger", qualityCriterionToJson(qualityCriteria.noFinger))
                JsonUtils.putJsonObject(this, "noGlare", qualityCriterionToJson(qualityCriteria.noGlare))
                JsonUtils.putJsonObject(this, "sharpImage", qualityCriterionToJson(qualityCriteria.sharpImage))
            }
                JsonUtils.putJsonObject(this, "qualityCriteria", qualityCriteriaObj)
            val features = image.features
            val featuresObj = if(features == null) null else JSONObject().apply {
                JsonUtils.putJsonObject(this, "faceImage", featureToJson(features.faceImage))
                JsonUtils.putJsonObject(this, "mrz", featureToJson(features.mrz))
                JsonUtils.putJsonObject(this, "qrCode", featureToJson(features.qrCode))
                JsonUtils.putJsonObject(this, "document", featureToJson(features.document))
            }
                JsonUtils.putJsonObject(this, "features", featuresObj)
            val ocrSession = image.vizocrSession
            // OCR data is left out only when readOptions exists and isChipAuthEnabled is false:
            // null readOptions gives null through the safe call, which is not false, so the data
            // is kept, and true keeps it as well.
            val ocrSessionObj = if (ocrSession == null || readOptions?.isChipAuthEnabled == false) null else JSONObject().apply {
                ocrSession.mrz?.let { mrz ->
                    put("mrz", mrz)
                }
                enumName(ocrSession.mrzType)?.let { mrzType ->
                    put("mrzType", mrzType)
                }
            }
                JsonUtils.putJsonObject(this, "ocrSession", ocrSessionObj)
            val qrCodeSession = image.vizqrCodeSession
            // QR code data follows the same readOptions rule as the OCR session above, and
            // qrResult and qrCodeType are each put only when non-null.
            val qrCodeSessionObj = if (qrCodeSession == null || readOptions?.isChipAuthEnabled == false) null else JSONObject().apply {
                qrCodeSession.qrResult?.run {
                    put("qrResult", this)
                }
                enumName(qrCodeSession.qrCodeType)?.let { qrCodeType ->
                    put("qrCodeType", qrCodeType)
                }
            }
                JsonUtils.putJsonObject(this, "qrCodeSession", qrCodeSessionObj)
        }
    }

    /**
     * Writes the call's duration and timeout flag directly with put; a null call returns null.
     */
    fun apiCallToJson(apiCall: APICall?): JSONObject? {
        return if (apiCall == null) null else JSONObject().apply {
            put("duration", apiCall.duration)
            put("timeout", apiCall.isTimeout)
        }
    }
}
