/*
 * Converts the outcome of one document-page capture into the analytics event models, with small
 * helpers that translate SDK enums, orientations and MRZ scores into their analytics counterparts.
 * buildFinishedEvent is the entry point that ties them together. It snapshots the frame selector
 * into a CaptureTrace and maps completion, compute framework and two orientations. It then derives
 * OCR and MRZ details from the capture result and places the assembled VizCapture in the slot
 * chosen by the configured page type. The object holds no state of its own, so its functions can
 * be called in any order; the only shared state it touches is the frame selector's frame list,
 * which it copies under that list's own lock.
 */
package app.viz.startup

import app.valvono.MrzCharset
import app.valvono.MrzResult
import app.support.DisplayUtils
import camera.ImageSize
import detection.Saver
import android.content.Context
import android.view.Display
import androidx.core.hardware.display.DisplayManagerCompat
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.CaptureTrace
import nl.galtatia.analytics.models.Completion
import nl.galtatia.analytics.models.ComputeFramework
import nl.galtatia.analytics.models.DeviceOrientation
import nl.galtatia.analytics.models.Dimensions
import nl.galtatia.analytics.models.GenderType
import nl.galtatia.analytics.models.MRZ
import nl.galtatia.analytics.models.OcrResult
import nl.galtatia.analytics.models.QualityCriteria
import nl.galtatia.analytics.models.QualityCriterion
import nl.galtatia.analytics.models.VizCapture
import nl.galtatia.analytics.models.VizCaptureCustom
import nl.galtatia.analytics.models.VizCaptureDeviceOrientation
import nl.galtatia.analytics.models.VizCaptureResult
import nl.galtatia.analytics.models.VizFeatures
import nl.galtatia.analytics.models.VizFinishedData
import nl.galtatia.analytics.models.VizFinishedDataViz
import nl.galtatia.analytics.models.VizFinishedEvent
import nl.galtatia.ocr.engine.mrz.AllDataFactory
import nl.galtatia.ocr.engine.mrz.cnis.CNISData
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.edl.EDLFraData
import nl.galtatia.ocr.engine.mrz.icao.MRVAData
import nl.galtatia.ocr.engine.mrz.icao.MRVBData
import nl.galtatia.ocr.engine.mrz.icao.TD1Data
import nl.galtatia.ocr.engine.mrz.icao.TD2Data
import nl.galtatia.ocr.engine.mrz.icao.TD3Data
import nl.galtatia.ocr.engine.mrz.icao.TDData
import nl.galtatia.ocr.vizcapture.api.CaptureCompletion
import nl.galtatia.ocr.vizcapture.api.CaptureResult
import nl.galtatia.ocr.vizcapture.api.RenriTixConfiguration
import nl.galtatia.ocr.vizcapture.api.PageType
import garratec.trace.FrameSelector

/**
 * Maps Viz Framework SDK types to analytics API types.
 *
 * Provides mapping functions from SDK types (MRZ scores, completion, orientation)
 * to the analytics module's data models.
 */
object VizAnalyticsMapper {

    /**
     * Converts an SDK MRZ viz result to per-character score pairs.
     *
     * @param vizMRZResult The MRZ result from the SDK with raw vizScores and text lines
     * @return Pair of (flat list of selected per-char scores, MRZ text rebuilt from those scores) for analytics transport
     */
    fun mrzToPair(vizMRZResult: MrzResult): Pair<List<Float>, String> {
        // Join all MRZ lines into a single string
        val mrzLine = vizMRZResult.lines.joinToString(separator = "")

        // Each joined character picks one score from its own row. The row is vizScores at the
        // character's position, and the column is that character's position in
        // MrzCharset.characters. This needs one score row for every character across all lines,
        // and every character must be present in the charset, since indexOf gives -1 for a missing
        // one.
        val result = mrzLine.mapIndexed { index, char ->
            // Get the matching score for each character based on the SDK's character set
            vizMRZResult.vizScores[index][MrzCharset.characters.indexOf(char)]
        }

        // Look up the character of each selected score by its first position in the score row
        val detailedMrz = result.mapIndexed { index, score ->
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ<"[vizMRZResult.vizScores[index].toList().indexOf(score)]
        }.joinToString(separator = "")

        // The second value reverses the lookup. For each selected score it finds the first column
        // in the same row holding that value and reads the character at that column of the literal
        // alphabet. When two columns in a row share the score, the earlier one wins, so the
        // rebuilt text can differ from the joined lines. Both values have the joined line's
        // length.
        return result to detailedMrz
    }

    /**
     * Maps CaptureCompletion to Viz Analytics Completion.
     */
    fun toCompletion(completion: CaptureCompletion): Completion =
        when (completion) {
            // One-to-one mapping. The when has no else branch and is exhaustive over the three SDK
            // values, so a new SDK constant stops this from compiling instead of falling through.
            CaptureCompletion.SUCCESS -> Completion.SUCCESS
            CaptureCompletion.CANCELLED -> Completion.CANCELLED
            CaptureCompletion.FAILURE -> Completion.FAILURE
        }

    /**
     * Derives the device orientation from the current app UI rotation using
     * [DisplayUtils] to properly account for landscape-primary devices that
     * report rotation values offset by 90° relative to the semantic orientation
     * (portrait-primary devices).
     *
     * The rotation values differ between device types:
     * - Landscape-primary devices: 0° = landscape, 270° = portrait
     * - Portrait-primary devices: 0° = portrait, 270° = landscape
     *
     * @param context The context used to check if rotation is mismatched
     * @param rotation The display rotation in degrees (0, 90, 180, or 270)
     * @return [DeviceOrientation]: PORTRAIT, LANDSCAPE_LEFT,
     *         PORTRAIT_UPSIDE_DOWN, LANDSCAPE_RIGHT or UNKNOWN
     */
    fun orientationFromRotation(context: Context, rotation: Int): DeviceOrientation =
        if (DisplayUtils.isRotationMismatched(context)) {
            // Landscape-primary devices report rotation values offset by 90°
            when (rotation) {
                // Mismatched displays map 0 to landscape and 270 to portrait, which shifts every
                // value one quadrant from the portrait-primary table below. For example, rotation
                // 270 yields PORTRAIT here but LANDSCAPE_RIGHT there.
                0 -> DeviceOrientation.LANDSCAPE_LEFT
                90 -> DeviceOrientation.PORTRAIT_UPSIDE_DOWN
                180 -> DeviceOrientation.LANDSCAPE_RIGHT
                270 -> DeviceOrientation.PORTRAIT
                else -> DeviceOrientation.UNKNOWN
            }
        } else {
            // Portrait-primary devices
            when (rotation) {
                // Only the exact values 0, 90, 180 and 270 are recognised. Anything else, such as
                // 45 or 360, becomes UNKNOWN, which is why orientationFromSensor snaps its input
                // before calling this.
                0 -> DeviceOrientation.PORTRAIT
                90 -> DeviceOrientation.LANDSCAPE_LEFT
                180 -> DeviceOrientation.PORTRAIT_UPSIDE_DOWN
                270 -> DeviceOrientation.LANDSCAPE_RIGHT
                else -> DeviceOrientation.UNKNOWN
            }
        }

    /**
     * Derives the device orientation from the sensor orientation value,
     * snapped to the nearest 90° quadrant, using [DisplayUtils] to
     * properly account for landscape-primary devices.
     *
     * @param context The context used to check if rotation is mismatched
     * @param sensorOrientation Orientation value in degrees,
     *        or null for undetermined, or -1 for face up.
     * @return [DeviceOrientation]: PORTRAIT, LANDSCAPE_LEFT,
     *         PORTRAIT_UPSIDE_DOWN, LANDSCAPE_RIGHT, FACE_UP or UNKNOWN
     */
    fun orientationFromSensor(context: Context, sensorOrientation: Int?): DeviceOrientation =
        when {
            // Null and the -1 sentinel are checked before the arithmetic. Otherwise -1 would be
            // rounded, (-1 + 45) / 90 = 0, and reported as rotation 0 instead of FACE_UP.
            sensorOrientation == null -> DeviceOrientation.UNKNOWN
            sensorOrientation == -1 -> DeviceOrientation.FACE_UP
            else -> {
                // Round to nearest 90° quadrant, then convert to display rotation (0, 90, 180, 270)
                val displayRotation = (((sensorOrientation + 45) % 360) / 90) * 90
                // Adding 45 before integer division rounds to the nearest quadrant, and the modulo
                // wraps values near 360 back to 0. For example, 100 gives 145 / 90 = 1, so 90; 350
                // gives 395 % 360 = 35, so 0. The snapped value is then read through the same
                // device-type table as a display rotation.
                orientationFromRotation(context, displayRotation)
            }
        }

    /**
     * Maps an SDK quality criterion result to an analytics Result.
     */
    fun toQualityResult(result: nl.galtatia.mrtd.model.QualityCriterion.Result): QualityCriterion.Result =
        when (result) {
            // Exhaustive one-to-one mapping of the four SDK result values onto the analytics enum
            // constants of the same names.
            nl.galtatia.mrtd.model.QualityCriterion.Result.PASSED -> QualityCriterion.Result.PASSED
            nl.galtatia.mrtd.model.QualityCriterion.Result.FAILED -> QualityCriterion.Result.FAILED
            nl.galtatia.mrtd.model.QualityCriterion.Result.DEGRADED -> QualityCriterion.Result.DEGRADED
            nl.galtatia.mrtd.model.QualityCriterion.Result.DISABLED -> QualityCriterion.Result.DISABLED
        }

    /**
     * Builds a complete [VizFinishedEvent] from Viz SDK data.
     *
     * Constructs the [VizCapture] and [VizFinishedEvent] objects.
     */
    @Suppress("CognitiveComplexMethod", "LongParameterList")
    fun buildFinishedEvent(
        baseEventData: AnalyticsManager.BaseEventData,
        renriTixConfiguration: RenriTixConfiguration,
        captureCompletion: CaptureCompletion,
        captureTime: Long?,
        frameSelector: FrameSelector?,
        result: CaptureResult?,
        useVulkan: Boolean,
        context: Context,
        sensorOrientation: Int?,
        captureId: String?
    ): VizFinishedEvent {
        // A trace exists only when a frame selector is passed; with null, the capture carries no
        // trace.
        val trace = frameSelector?.let { selector ->
            // Synchronize on frames to ensure consistent snapshot
            val frameList = synchronized(selector.frames) {
                // The list is copied while holding the lock on the frames list. This gives one
                // stable snapshot, so the average, the counts and the Saver codes below all see
                // the same frames, even if code that locks the same list adds frames meanwhile.
                ArrayList(selector.frames)
            }

            // Per-frame values such as power state, face count, glare score, QR count and
            // sharpness come from the last candidate frame only. With no candidate frame in the
            // snapshot, all of them are null.
            val lastDetectionDetail = frameList
                .lastOrNull { it.isCandidate }?.detection

            // Arguments are positional, so their order must match the CaptureTrace constructor
            // exactly. Reordering or inserting a value would silently shift fields of the same
            // type. The non-candidate frame count and the concatenated Saver codes are computed
            // from the snapshot, not from the live list.
            CaptureTrace(
                FrameSelector.averageProcessingTime(frameList),
                lastDetectionDetail?.powerState?.level?.toFloat(),
                lastDetectionDetail?.powerState?.charging,
                FrameSelector.toNullIfZero(selector.documentSeen.time),
                lastDetectionDetail?.faceCount,
                FrameSelector.toNullIfZero(selector.mrzSeen.time),
                FrameSelector.toNullIfZero(selector.glareSeen.time),
                selector.delay,
                FrameSelector.toNullIfZero(selector.fingerSeen.time),
                lastDetectionDetail?.glareScore,
                selector.maxFaceCount.value,
                selector.maxQrCount.value,
                FrameSelector.toNullIfZero(selector.sharpSeen.time),
                FrameSelector.toNullIfZero(selector.faceSeen.time),
                FrameSelector.toNullIfZero(selector.mrzDetected.time),
                FrameSelector.toNullIfZero(selector.qrDetected.time),
                (selector.sdkHelper.imageSize as ImageSize?)?.let {
                    // The cast to a nullable ImageSize lets a missing image size produce null
                    // dimensions instead of failing.
                    Dimensions(
                        width = it.width,
                        height = it.height
                    )
                },
                lastDetectionDetail?.qrCodeCount,
                FrameSelector.toNullIfZero(selector.documentCaptured.time),
                FrameSelector.toNullIfZero(selector.faceImageDetected.time),
                frameList.count { !it.isCandidate },
                FrameSelector.toNullIfZero(selector.qrCodeDetected.time),
                lastDetectionDetail?.sharpRegionCount?.toFloat(),
                lastDetectionDetail?.maxSharpness,
                selector.timing.enabled,
                FrameSelector.toNullIfZero(selector.timing.time),
                Saver(selector.sdkHelper, frameList).codes().joinToString(separator = "")
            )
        }
        // Completion is mapped once here and reused in VizCapture. The custom-page branch at the
        // end maps it again from the same input, giving the same value.
        val completion = toCompletion(captureCompletion)
        // The flag only chooses the reported framework label: true reports VULKAN, and false
        // reports RENDERSCRIPT.
        val computeFramework = if (useVulkan) {
            ComputeFramework.VULKAN
        } else {
            ComputeFramework.RENDERSCRIPT
        }
        // Sensor orientation and current display orientation
        val deviceOrientation = VizCaptureDeviceOrientation(
            orientationFromSensor(context, sensorOrientation),
            orientationFromRotation(
                context,
                DisplayUtils.getRotationDegrees(
                    DisplayManagerCompat.getInstance(context).getDisplay(Display.DEFAULT_DISPLAY)
                )
            )
        )
        // Image size, file size, features, OCR and quality data are built only when a capture
        // result is present; otherwise captureResult is null and VizCapture carries none of them.
        val captureResult = result?.let {
            VizCaptureResult(
                captureMode = when (result.captureMode) {
                    // This when has no else branch, so each SDK capture mode needs an explicit
                    // analytics counterpart here.
                    nl.galtatia.mrtd.model.CaptureMode.AUTOMATIC ->
                        VizCaptureResult.CaptureMode.AUTOMATIC
                    nl.galtatia.mrtd.model.CaptureMode.AUTOMATIC_DEGRADED ->
                        VizCaptureResult.CaptureMode.AUTOMATIC_DEGRADED
                    nl.galtatia.mrtd.model.CaptureMode.MANUAL ->
                        VizCaptureResult.CaptureMode.MANUAL
                },
                croppedImageSize = Dimensions(
                    width = it.documentImage.width,
                    height = it.documentImage.height
                ),
                documentCapturedAfter = it.documentCapturedAfter,
                documentFirstSeenAfter = it.documentFirstSeenAfter,
                features = it.features?.let {
                    // Each feature is reported by the name of its result enum constant as a
                    // string, not as the enum itself.
                    VizFeatures(
                        faceImage = it.faceImage.result.name,
                        mrz = it.mrz.result.name,
                        qrCode = it.qrCode.result.name
                    )
                },
                fileSize = it.documentImage.byteCount,
                numberOfFullResAttempts = it.numberOfFullResAttempts,
                ocrResult = (it.machineReadableZone as? MrzResult)?.let { zone ->
                    val (detailedVizScore, detailedMrz) = mrzToPair(zone)
                    // OCR details exist only when the machine-readable zone is an MrzResult;
                    // otherwise ocrResult is null. The zone is parsed only when canCreate accepts
                    // it, so create is never reached for a zone the factory rejects.
                    val allData = AllDataFactory()
                    val mrzData = if (allData.canCreate(zone)) {
                        allData.create(zone)
                    } else {
                        null
                    }
                    // A null parse result is labelled CUSTOM, and the listed TD, CNIS and EDL
                    // classes get their own type. Any other class, including a TDData subclass not
                    // listed, yields null, which leaves the whole MRZ block below null.
                    val documentType = when (mrzData) {
                        null -> MRZ.DocumentType.CUSTOM
                        is TDData -> when (mrzData) {
                            is TD1Data -> MRZ.DocumentType.TD1
                            is TD2Data -> MRZ.DocumentType.TD2
                            is TD3Data -> MRZ.DocumentType.TD3
                            is MRVAData -> MRZ.DocumentType.MRV_A
                            is MRVBData -> MRZ.DocumentType.MRV_B
                            else -> null
                        }
                        is CNISData -> MRZ.DocumentType.CNIS
                        is EDLData -> MRZ.DocumentType.EDL
                        else -> null
                    }
                    // Unsupported MRZ data types yield no MRZ details
                    val mrz = documentType?.let { type ->
                        MRZ(
                            expiryDate = when (mrzData) {
                                is TDData -> mrzData.dateOfExpiry
                                else -> null
                            },
                            documentNumber = when (mrzData) {
                                is TDData -> mrzData.documentCode
                                is CNISData -> mrzData.documentCode
                                is EDLData -> mrzData.documentCode
                                else -> null
                            },
                            documentType = type,
                            edlType = when (mrzData) {
                                is EDLData ->
                                    if (mrzData !is EDLFraData) {
                                        // For EDL data other than EDLFraData, the EDL type is the
                                        // single character at index 5 of the first line. The EDL
                                        // issuing country below is read the same way, from the
                                        // characters at indices 2 to 4. Both reads assume the
                                        // first line is at least six characters long.
                                        zone.lines[0].substring(
                                            5,
                                            6
                                        )
                                    } else {
                                        // EDLFraData is an EDLData but is given no EDL type, while
                                        // still receiving a document number and an issuing country
                                        // from the branches around it.
                                        null
                                    }
                                else -> null
                            },
                            genderStatus = when (
                                when (mrzData) {
                                    is TDData -> mrzData.gender
                                    is CNISData -> mrzData.gender
                                    else -> null
                                }?.uppercase()
                            ) {
                                "M", "F" -> GenderType.SPECIFIED
                                // Gender is upper-cased before matching, so "m" counts as
                                // SPECIFIED. NOT_PRESENT is reached when the data kind has no
                                // gender field or the gender is null. Filler or X map to
                                // UNSPECIFIED, and any other value maps to NONSTANDARD. Year of
                                // birth is the first two characters of the date of birth, taken
                                // from TD or CNIS data only.
                                null -> GenderType.NOT_PRESENT
                                "<", "X" -> GenderType.UNSPECIFIED
                                else -> GenderType.NONSTANDARD
                            },
                            issuingCountry = when (mrzData) {
                                is TDData -> mrzData.issuingCountry
                                is CNISData -> mrzData.issuingCountry
                                is EDLData ->
                                    zone.lines[0].substring(
                                        2,
                                        5
                                    )
                                else -> null
                            },
                            mrzNationalityIssuerMatch = when (mrzData) {
                                is TDData -> mrzData.issuingCountry == mrzData.nationality
                                else -> null
                            },
                            lineCount = zone.lines.size,
                            lineLength = zone.lineWidth,
                            nationalityData = AnalyticsManager.getFieldInfo(
                                rawValue = when (mrzData) {
                                    is TDData -> mrzData.nationality
                                    else -> null
                                },
                                mrz = true,
                                normalizeDiacritics = false
                            ),
                            optionalData1 = AnalyticsManager.getFieldInfo(
                                rawValue = when (mrzData) {
                                    is TDData -> mrzData.optionalData
                                    else -> null
                                },
                                mrz = true,
                                normalizeDiacritics = false
                            ),
                            optionalData2 = AnalyticsManager.getFieldInfo(
                                rawValue = (mrzData as? TD1Data)?.optionalData2,
                                mrz = true,
                                normalizeDiacritics = false
                            ),
                            surnameData = AnalyticsManager.getFieldInfo(
                                rawValue = when (mrzData) {
                                    is TDData -> mrzData.lastName
                                    is CNISData -> mrzData.lastName
                                    else -> null
                                },
                                mrz = false,
                                normalizeDiacritics = true
                            ),
                            firstNameData = AnalyticsManager.getFieldInfo(
                                rawValue = when (mrzData) {
                                    is TDData -> mrzData.firstName
                                    is CNISData -> mrzData.firstName
                                    else -> null
                                },
                                mrz = false,
                                normalizeDiacritics = true
                            ),
                            yearOfBirth = when (mrzData) {
                                is TDData -> mrzData.dateOfBirth
                                is CNISData -> mrzData.dateOfBirth
                                else -> null
                            }?.substring(0, 2)
                        )
                    }
                    // In the MRZ block above, nationality and the first optional field come only
                    // from TD data, and the second optional field only from TD1. Name fields are
                    // passed with mrz false and normalizeDiacritics true; MRZ-coded fields use the
                    // reverse. A second AllDataFactory is created here for the custom validator.
                    // It repeats the canCreate check, so a zone it rejects gives a null validator,
                    // including when mrz was built.
                    val customFactory = AllDataFactory()
                    OcrResult(
                        mrz,
                        detailedMrz,
                        if (customFactory.canCreate(zone)) {
                            customFactory.create(zone).customValidator
                        } else {
                            null
                        },
                        detailedVizScore
                    )
                },
                fileName = renriTixConfiguration.description,
                qualityCriteria = it.qualityCriteria?.let { criteria ->
                    QualityCriteria(
                        disabledGlare = QualityCriterion(
                            isRequired = criteria.noGlare.isRequired,
                            result = toQualityResult(criteria.noGlare.result)
                        ),
                        disabledFinger = QualityCriterion(
                            isRequired = criteria.noFinger.isRequired,
                            result = toQualityResult(criteria.noFinger.result)
                        ),
                        disabledSharp = QualityCriterion(
                            isRequired = criteria.sharpImage.isRequired,
                            result = toQualityResult(criteria.sharpImage.result)
                        )
                    )
                }
            )
        }
        // Positional order is capture time, trace, completion, framework, orientations, capture id
        // and result. Time, trace, id and result may each be null.
        val capture = VizCapture(
            captureTime,
            trace,
            completion,
            computeFramework,
            deviceOrientation,
            captureId,
            captureResult
        )
        // The page type decides where the capture lands. BACK fills the first slot, FRONT the
        // second, and CUSTOM the third, which holds only a completion. Any other page type leaves
        // all three slots null, and at most one slot is filled.
        val pageType = renriTixConfiguration.pageType
        return VizFinishedEvent(
            baseEventData = baseEventData,
            finished = VizFinishedData(
                viz = VizFinishedDataViz(
                    // Back, front and custom page captures
                    if (pageType == PageType.BACK) {
                        capture
                    } else {
                        null
                    },
                    if (pageType == PageType.FRONT) {
                        capture
                    } else {
                        null
                    },
                    if (pageType == PageType.CUSTOM) {
                        // Custom pages report completion alone. The trace, orientations and OCR
                        // data computed above are not included in the event for them.
                        VizCaptureCustom(
                            completion = toCompletion(captureCompletion)
                        )
                    } else {
                        null
                    }
                )
            )
        )
    }
}
