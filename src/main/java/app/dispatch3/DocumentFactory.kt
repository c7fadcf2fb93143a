/*
 * Turns JSON objects from the connector into document model values such as VIZ images,
 * consolidated values, features, quality criteria and status enums, and resolves URLs against a
 * base URL. Every helper is in the companion object, and the class itself has no members. Most
 * parsers return null when a field is missing or null, and also when an enum name does not match,
 * which they log. The two verification parsers differ: they fall back to UNKNOWN for missing keys
 * and let an unknown name throw. parseVizImage builds on the smaller parsers, parseFeature and
 * parseQualityCriterion, and each parser reads strings through getStringOrNull.
 */
package app.dispatch3

import android.util.Log
import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.ConsolidatedValue
import nl.galtatia.mrtd.model.Feature
import nl.galtatia.mrtd.model.Features
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.MRZType
import nl.galtatia.mrtd.model.QRCodeType
import nl.galtatia.mrtd.model.QualityCriteria
import nl.galtatia.mrtd.model.QualityCriterion
import nl.galtatia.mrtd.model.Rect
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.VIZOCRSession
import nl.galtatia.mrtd.model.VIZQRCodeSession
import nl.galtatia.mrtd.model.VerificationStatus
import org.json.JSONArray
import org.json.JSONObject

abstract class DocumentFactory {

    companion object {
        /**
         * Returns null for a null relativeUrl or a malformed result. Otherwise the two strings are
         * joined as text, so the base needs its trailing slash for the path to join cleanly.
         */
        fun resolveUrl(relativeUrl: String?, baseUrl: URL): URL? {
            var result: URL? = null
            try {
                // Any string that starts with "http", including "https", is treated as already
                // absolute and used unchanged.
                result = if (relativeUrl != null) if (relativeUrl!!.startsWith("http")) { // Absolute
                    URL(relativeUrl)
                } else if (relativeUrl!!.startsWith("/")) { // Leading slash dropped, appended to the base URL
                    // The leading slash is dropped so that a base ending in "/" does not produce a
                    // double slash: base "B/" with "/x/y" gives "B/x/y".
                    URL("$baseUrl" + relativeUrl!!.substring(1))
                } else {
                    URL(baseUrl.toString() + relativeUrl)
                } else null
            } catch (e: MalformedURLException) {
                // The exception is only printed, and result stays null.
                e.printStackTrace()
            }
            return result
        }

        /**
         * A null array gives null, while an empty array gives an empty list. Entries for which
         * optString returns null are skipped, so the list can be shorter than the array.
         */
        fun toStringList(json: JSONArray?): ArrayList<String>? {
            var strings: ArrayList<String>? = null
            if (json != null) {
                strings = ArrayList()
                for (i in 0 until json.length()) {
                    val string: String? = json.optString(i, null)
                    if (string != null) {
                        strings.add(string)
                    }
                }
            }
            return strings
        }

        /**
         * A value is built only when value and both JSON fields are present; if any of the three
         * is missing, the result is null. The source type must match a
         * ConsolidatedValue.SourceType name exactly, or the mismatch is logged and null is
         * returned.
         */
        fun parseConsolidatedValue(json: JSONObject, value: Serializable?, jsonFieldSource: String, jsonFieldSourceReference: String): ConsolidatedValue<*>? {
            var consolidatedValue: ConsolidatedValue<*>? = null
            val sourceType = getStringOrNull(json, jsonFieldSource)
            val sourceReference = getStringOrNull(json, jsonFieldSourceReference)
            if (value != null && sourceType != null && sourceReference != null) {
                try {
                    val source = ConsolidatedValue.Source(ConsolidatedValue.SourceType.valueOf(sourceType), sourceReference)
                    // Values parsed here always get the confidence 1.0f.
                    consolidatedValue = ConsolidatedValue(value, 1.0f, source)
                } catch (e: IllegalArgumentException) {
                    Log.e("DocumentFactory", "Error parsing ConsolidatedValue.SourceType (\"" + jsonFieldSource + "\"): " + sourceType)
                }
            }
            return consolidatedValue
        }

        /**
         * Only captureMode is required. Each other part (quality criteria, features, image, OCR
         * session, QR-code session) is null when its JSON is missing or incomplete, and that part
         * does not make the whole image fail.
         */
        fun parseVizImage(imageJson: JSONObject, configuration: ConnectorConfiguration, sessionId: String, imageType: VizImageType): VIZImage? {
            val captureModeString = getStringOrNull(imageJson, "captureMode")
            // A missing or null captureMode makes the whole result null, as does an unknown name
            // two lines below.
            if (captureModeString == null) return null
            var captureMode: CaptureMode? = null
            try {
                captureMode = CaptureMode.valueOf(captureModeString)
            } catch (e: IllegalArgumentException) {
                Log.e("DocumentFactory", "Error parsing CaptureMode: $captureModeString")
            }
            if (captureMode == null) return null

            var qualityCriteria: QualityCriteria? = null
            // description
            val description: String? = getStringOrNull(imageJson, "description")
            // qualityCriteria
            val qualityCriteriaJson: JSONObject? = imageJson.optJSONObject("qualityCriteria")
            // The reads are chained: "sharpImage" is read only if "noGlare" parsed, and "noFinger"
            // only if "sharpImage" parsed. One bad criterion therefore leaves qualityCriteria
            // null.
            if (qualityCriteriaJson != null) {
                val noGlareJson: JSONObject? = qualityCriteriaJson.optJSONObject("noGlare")
                val noGlare: QualityCriterion? = if (noGlareJson != null) parseQualityCriterion(noGlareJson) else null
                val sharpImageJson: JSONObject? = if (noGlare != null) qualityCriteriaJson.optJSONObject("sharpImage") else null
                val sharpImage: QualityCriterion? = if (sharpImageJson != null) parseQualityCriterion(sharpImageJson) else null
                val noFingerJson: JSONObject? = if (sharpImage != null) qualityCriteriaJson.optJSONObject("noFinger") else null
                val noFinger: QualityCriterion? = if (noFingerJson != null) parseQualityCriterion(noFingerJson) else null
                if (noGlare != null && sharpImage != null && noFinger != null) {
                    qualityCriteria = QualityCriteria(noGlare, sharpImage, noFinger)
                }
            }

            var features: Features? = null
            // features
            val featuresJson: JSONObject? = imageJson.optJSONObject("features")
            // Same chaining as the quality criteria, in the order faceImage, mrz, qrCode,
            // document; all four must parse for features to be set.
            if (featuresJson != null) {
                val faceImageJson: JSONObject? = featuresJson.optJSONObject("faceImage")
                val faceImage: Feature? = if (faceImageJson != null) parseFeature(faceImageJson) else null
                val mrzJson: JSONObject? = if (faceImage != null) featuresJson.optJSONObject("mrz") else null
                val mrz: Feature? = if (mrzJson != null) parseFeature(mrzJson) else null
                val qrCodeJson: JSONObject? = if (mrz != null) featuresJson.optJSONObject("qrCode") else null
                val qrCode: Feature? = if (qrCodeJson != null) parseFeature(qrCodeJson) else null
                val documentJson: JSONObject? = if (qrCode != null) featuresJson.optJSONObject("document") else null
                val document: Feature? = if (documentJson != null) parseFeature(documentJson) else null
                if (faceImage != null && mrz != null && qrCode != null && document != null) {
                    // The constructor takes document first, although document is parsed last.
                    features = Features(document, faceImage, mrz, qrCode)
                }
            }

            var image: RemoteImage? = null
            // image
            val imageDataJson: JSONObject? = imageJson.optJSONObject("image")
            if (imageDataJson != null) {
                val mimeType = getStringOrNull(imageDataJson, "mimeType")
                if (mimeType != null) {
                    // optInt returns 0 when width or height is missing, so the image can still be
                    // built with a 0 size.
                    val imageWidth = imageDataJson.optInt("width")
                    val imageHeight = imageDataJson.optInt("height")
                    val baseUrl = configuration.baseURL
                    // Only the segment for the image side differs between the three paths, and
                    // sessionId is put in place of the placeholder in each.
                    val path = when (imageType) {
                        VizImageType.VIZ_IMAGE_FRONT -> "Sessions('%sessionId%')/vizImages/vizFront/image/image".replace("%sessionId%", sessionId)
                        VizImageType.VIZ_IMAGE_BACK -> "Sessions('%sessionId%')/vizImages/vizBack/image/image".replace("%sessionId%", sessionId)
                        VizImageType.VIZ_IMAGE_CUSTOM -> "Sessions('%sessionId%')/vizImages/vizCustom/image/image".replace(
                            "%sessionId%",
                            sessionId
                        )
                    }
                    var symbolUrl: URL? = null
                    try {
                        // URL(base, path) resolves the path as a relative reference, so a base
                        // path that does not end in "/" has its last segment replaced rather than
                        // extended.
                        symbolUrl = URL(baseUrl, path)
                        image = RemoteImage(configuration, imageWidth, imageHeight, mimeType, symbolUrl)
                    } catch (e: MalformedURLException) {
                        Log.e("DocumentFactory", "We should not be able to reach this point with a bad base URL", e)
                    }
                }
            }

            var ocrSession: VIZOCRSession? = null
            // ocrSession
            val ocrSessionJson: JSONObject? = imageJson.optJSONObject("ocrSession")
            // An OCR session needs both the MRZ text and a valid MRZType name; otherwise it stays
            // null.
            if (ocrSessionJson != null) {
                val mrz = getStringOrNull(ocrSessionJson, "mrz")
                if (mrz != null) {
                    val mrzTypeString = getStringOrNull(ocrSessionJson, "mrzType")
                    if (mrzTypeString != null) {
                        var mrzType: MRZType? = null
                        try {
                            mrzType = MRZType.valueOf(mrzTypeString)
                        } catch (e: IllegalArgumentException) {
                            Log.e("DocumentFactory", "Error parsing MRZType: $mrzTypeString")
                        }
                        if (mrzType != null) {
                            ocrSession = VIZOCRSession(mrzType, mrz)
                        }
                    }
                }
            }

            var qrCodeSession: VIZQRCodeSession? = null
            // qrCodeSession
            val qrCodeSessionJson: JSONObject? = imageJson.optJSONObject("qrCodeSession")
            // Follows the same pattern as the OCR session: both qrResult and a valid QRCodeType
            // name are needed.
            if (qrCodeSessionJson != null) {
                val qrResult = getStringOrNull(qrCodeSessionJson, "qrResult")
                if (qrResult != null) {
                    val qrCodeTypeString = getStringOrNull(qrCodeSessionJson, "qrCodeType")
                    if (qrCodeTypeString != null) {
                        var qrCodeType: QRCodeType? = null
                        try {
                            qrCodeType = QRCodeType.valueOf(qrCodeTypeString)
                        } catch (e: IllegalArgumentException) {
                            Log.e("DocumentFactory", "Error parsing QRCodeType: $qrCodeTypeString")
                        }
                        if (qrCodeType != null) {
                            qrCodeSession = VIZQRCodeSession(qrCodeType, qrResult)
                        }
                    }
                }
            }

            // Any of the optional parts may be null here; only captureMode is guaranteed.
            return VIZImage(description, captureMode, qualityCriteria, features, image, ocrSession, qrCodeSession)
        }

        /**
         * mrzJson must not be null, because the !! throws. A missing or JSON-null "gender" gives
         * null, and an unknown name is logged and also gives null.
         */
        fun parseGender(mrzJson: JSONObject?): ICAODocumentContent.Gender? {
            var gender: ICAODocumentContent.Gender? = null
            if (!mrzJson!!.isNull("gender")) {
                val string = mrzJson.optString("gender")
                try {
                    gender = ICAODocumentContent.Gender.valueOf(string)
                } catch (e: IllegalArgumentException) {
                    Log.e("DocumentFactory", "Error parsing ICAODocumentContent.Gender: $string")
                }
            }
            return gender
        }

        /**
         * isNull is true both for a missing key and for JSON null, and either case gives null. An
         * unknown reason-code name is logged and also gives null; accessJson must not be null.
         */
        fun parseAccessReasonCode(accessJson: JSONObject?, key: String?): AccessControlStatus.ReasonCode? {
            var code: AccessControlStatus.ReasonCode? = null
            if (!accessJson!!.isNull(key)) {
                val string = accessJson.optString(key)
                try {
                    code = AccessControlStatus.ReasonCode.valueOf(string)
                } catch (e: IllegalArgumentException) {
                    Log.e("DocumentFactory", "Error parsing AccessControlStatus.ReasonCode: $string")
                }
            }
            return code
        }

        /**
         * Works the same way as parseAccessReasonCode, but for AccessControlStatus.Verdict names.
         */
        fun parseAccessVerdict(accessJson: JSONObject?, key: String?): AccessControlStatus.Verdict? {
            var verdict: AccessControlStatus.Verdict? = null
            if (!accessJson!!.isNull(key)) {
                val string = accessJson.optString(key)
                try {
                    verdict = AccessControlStatus.Verdict.valueOf(string)
                } catch (e: IllegalArgumentException) {
                    Log.e("DocumentFactory", "Error parsing AccessControlStatus.Verdict: $string")
                }
            }
            return verdict
        }

        /**
         * A missing or null key gives UNKNOWN, but valueOf is not guarded, so an unknown name
         * throws IllegalArgumentException to the caller.
         */
        fun parseVerificationReasonCode(verificationJson: JSONObject?, key: String?): VerificationStatus.ReasonCode {
            var code: VerificationStatus.ReasonCode = VerificationStatus.ReasonCode.UNKNOWN
            if (!verificationJson!!.isNull(key)) {
                val string = verificationJson.optString(key, "UNKNOWN")
                code = VerificationStatus.ReasonCode.valueOf(string)
            }
            return code
        }

        /**
         * Defaults to UNKNOWN like parseVerificationReasonCode, and an unknown verdict name
         * likewise throws to the caller.
         */
        fun parseVerificationVerdict(verificationJson: JSONObject?, key: String?): VerificationStatus.Verdict {
            var verdict: VerificationStatus.Verdict = VerificationStatus.Verdict.UNKNOWN
            if (!verificationJson!!.isNull(key)) {
                val string = verificationJson.optString(key, "UNKNOWN")
                verdict = VerificationStatus.Verdict.valueOf(string)
            }
            return verdict
        }

        /**
         * Both a missing key and JSON null give null. optString turns other JSON values into text,
         * so a number 5 comes back as "5".
         */
        fun getStringOrNull(json: JSONObject, name: String): String? {
            return if (json.isNull(name)) null else json.optString(name)
        }

        /**
         * "result" is required and must match a Feature.Result name, or null is returned. A
         * missing "required" reads as false, and the region is optional.
         */
        fun parseFeature(feature: JSONObject): Feature? {
            var f: Feature? = null
            val required = feature.optBoolean("required")
            var region: Rect? = null
            // coordinates
            val coordinatesJson: JSONObject? = feature.optJSONObject("coordinates")
            if (coordinatesJson != null) {
                // -1 marks a missing coordinate, so a real value of -1 is also treated as missing.
                val x = coordinatesJson.optInt("x", -1)
                val y = coordinatesJson.optInt("y", -1)
                val width = coordinatesJson.optInt("width", -1)
                val height = coordinatesJson.optInt("height", -1)
                // If any of the four values is missing, the region stays null while the feature
                // itself is still built.
                if (x != -1 && y != -1 && width != -1 && height != -1) {
                    region = Rect(x, y, width, height)
                }
            }
            val resultString = getStringOrNull(feature, "result")
            if (resultString != null) {
                var result: Feature.Result? = null
                try {
                    result = Feature.Result.valueOf(resultString)
                } catch (e: IllegalArgumentException) {
                    Log.e("DocumentFactory", "Error parsing Feature.Result: " + resultString)
                }
                if (result != null) {
                    f = Feature(required, region, result)
                }
            }
            return f
        }

        /**
         * Follows the same rules as parseFeature without a region: "result" must match a
         * QualityCriterion.Result name, and a missing "required" reads as false.
         */
        fun parseQualityCriterion(criterion: JSONObject): QualityCriterion? {
            var c: QualityCriterion? = null
            val required = criterion.optBoolean("required")
            val resultString = getStringOrNull(criterion, "result")
            if (resultString != null) {
                var result: QualityCriterion.Result? = null
                try {
                    result = QualityCriterion.Result.valueOf(resultString)
                } catch (e: IllegalArgumentException) {
                    Log.e("DocumentFactory", "Error parsing QualityCriterion.Result: " + resultString)
                }
                if (result != null) {
                    c = QualityCriterion(required, result)
                }
            }
            return c
        }
    }
}
