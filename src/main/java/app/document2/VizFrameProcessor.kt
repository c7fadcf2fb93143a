/*
 * Runs VIZ document capture on camera frames. startProcessing builds the graphics engine once.
 * processFrame uploads each frame, finds the document border, reads the MRZ, measures sharpness,
 * glare and finger, draws the overlay, and hands a FrameEvaluationResult to evaluateFrame, which
 * decides whether the frame is captured. Only one frame at a time holds the engine's busy flag,
 * and a manual request replaces normal processing for the next frame that gets it. Captures go
 * through submitCapture, which stops the owner's view session, builds a DocumentCaptureResult and
 * posts delivery to the main thread. State such as captureStartTime, documentFirstSeenTime,
 * pageConfigList and the best-frame tracker is shared across frames; setCapturePaused and reset
 * change how later frames are judged.
 */
package app.document2

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.RectF
import android.media.MediaActionSound
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PerformanceHintManager
import android.os.Process
import android.os.SystemClock
import android.util.Log
import android.util.SizeF
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import app.bestframe.BestFrameTracker
import app.candidate.CandidateFrame
import app.capture.CaptureResult
import app.compat.ContextHelper
import app.dispatch.PreviewView
import app.dispatch2.CapabilityChecker
import app.dispatch2.ConfigurationMatcher
import app.valvono.BorderResult
import app.valvono.CaptureSettings
import app.valvono.DocumentCaptureResult
import app.valvono.ElapsedTime
import app.valvono.MrzData
import app.valvono.ZoneDetection
import overlay.OverlayView
import app.frame.ImageFrame
import app.geometry.DocumentCorners
import valvono.render.FrameException
import app.imaging.ImageBuffer
import app.imaging.ImageSize
import app.imaging.MrzReading
import app.mrz.ScanOutcome
import renritix.FrameProcessorOwner
import app.qrcode.QrCodeChecker
import app.result.DocumentResult
import garratec.trace.EvaluationTrace
import app.selection.FrameEntry
import garratec.trace.FrameSelector
import app.selection.FrameTrace
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import nl.galtatia.analytics.models.FrameSelectionDelay
import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.Feature
import nl.galtatia.mrtd.model.Features
import nl.galtatia.mrtd.model.QualityCriteria
import nl.galtatia.mrtd.model.QualityCriterion
import nl.galtatia.mrtd.model.Rect
import nl.galtatia.ocr.vizcapture.api.AlternativeRenriTixConfiguration
import nl.galtatia.ocr.vizcapture.api.CaptureCompletion
import nl.galtatia.ocr.vizcapture.api.MRZValidation
import nl.galtatia.ocr.vizcapture.api.RenriTixConfiguration
import nl.galtatia.ocr.vizcapture.api.RenriTixOption
import nl.galtatia.ocr.vizcapture.api.PageMetrics
import nl.galtatia.ocr.vizcapture.api.QRCodeResult
import nl.galtatia.ocr.vizcapture.api.QRCodeValidation
import nl.galtatia.ocr.vizcapture.model.OverlaySettings

/**
 * Processes camera frames for VIZ document capture: finds the document, reads the MRZ,
 * checks image quality and picks the frame that is delivered as the capture result.
 */
class VizFrameProcessor(
    val context: Context,
    val previewView: PreviewView,
    replayView: ImageView,
    overlayView: TextureView,
    touchToFocusOverlay: OverlayView,
    val displayId: Int
) {
    /**
     * Passed to ClientConfiguration on every engine creation, so a change only takes effect when
     * the engine is rebuilt.
     */
    var sensorOrientation: Int = 0

    /**
     * Holds the raw text of the most recent MRZ read in evaluateFrame; a frame without MRZ text
     * leaves the previous value in place.
     */
    var lastMrzText: String? = null

    var overlayView: View? = null

    /**
     * Created by startProcessing and read by processFrame and evaluateFrame; while it is null,
     * processFrame returns without doing anything.
     */
    var engine: ClientConfiguration? = null

    /**
     * When set, the next startProcessing call releases the current engine, builds a new one and
     * then clears this flag.
     */
    var engineNeedsRecreate = false

    /**
     * Consumed by processFrame: the next frame that gets the engine runs the manual capture path
     * instead of normal detection, and the flag is cleared before any of that work starts.
     */
    var manualCaptureRequested = false

    /**
     * Counts frames that passed every capture check in evaluateFrame; submitCapture reports it,
     * and setCapturePaused sets it back to zero.
     */
    var processedFrameCount = 0

    /**
     * evaluateFrame refreshes this on every frame whose document result has page metrics, so it
     * holds the time a document was last seen; it is cleared after two seconds without one.
     */
    var documentFirstSeenTime: ElapsedTime? = null

    /**
     * Set on the first evaluated frame that has a matching configuration and cleared only by
     * setCapturePaused(true); it drives the start and retry delays, the feature waiting timers and
     * which alternative configurations are active.
     */
    var captureStartTime: ElapsedTime? = null

    /**
     * Written by setCapturePaused and cleared after an automatic preview capture is submitted.
     */
    var capturePaused = false

    /**
     * The configuration last announced to the owner; processFrame takes the guide's page metrics
     * from it when no document is visible.
     */
    var pendingPageConfiguration: RenriTixConfiguration? = null

    /**
     * Owner of the view and its callbacks; when it is null, frames are still processed but nothing
     * is reported or delivered.
     */
    var callbackHolder: FrameProcessorOwner? = null

    /**
     * Created in startProcessing on Android 12 and later, with a 33 ms target per frame; it stays
     * null on older versions.
     */
    var performanceHintSession: PerformanceHintManager.Session? = null

    /**
     * Once true it stays true across engine rebuilds, unless creating the Vulkan engine throws;
     * createEngine then turns it off.
     */
    var useVulkan = false

    // whether the document crop has to be turned around before it is read
    var documentRotated = false

    /**
     * Bound to the overlay of each newly created engine in createEngine.
     */
    val overlayTextureView: TextureView = overlayView

    /**
     * Single-thread executor handed to the camera controller.
     */
    val executor = CameraExecutor(Executors.newSingleThreadExecutor())

    /**
     * Receives this processor, so startCamera can report a missing permission through
     * onPreviewError.
     */
    val cameraController = CameraController(executor, previewView, touchToFocusOverlay, this)

    val frameProcessingState: FrameResultEvaluator = FrameResultEvaluator.instance

    /**
     * Main-thread handler used to post owner callbacks from the frame-processing thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Source of pageConfigList once capture has started: processFrame keeps only the entries whose
     * captureDelay has elapsed.
     */
    var alternativePageConfigList: List<AlternativeRenriTixConfiguration> = emptyList()

    /**
     * Configurations that each frame is matched against; evaluateFrame does nothing while this is
     * empty, and processFrame may replace it on every frame.
     */
    var pageConfigList: List<RenriTixConfiguration> = emptyList()

    /**
     * Defaults used until a caller replaces them; evaluateFrame reads the current instance on
     * every frame, so a replacement applies from the next frame.
     */
    var captureSettings: CaptureSettings = CaptureSettings(
        false, false, false, false, false, false, false,
        null, null, null, null, null,
        MRZValidation.NO_VALIDATION
    )

    /**
     * Copied into the engine when it is created and applied to the overlay on every automatic
     * frame; assigning a new object here does not reach an existing engine until it is rebuilt.
     */
    var overlaySettings: OverlaySettings = OverlaySettings()

    /**
     * Checked by playShutterSound before each capture click.
     */
    var soundEnabled = true

    /**
     * The shutter click is loaded up front, so the first capture can play it without waiting for
     * loading.
     */
    val shutterSound = MediaActionSound().apply { load(MediaActionSound.SHUTTER_CLICK) }

    /**
     * Collects one FrameEntry per evaluated frame together with the current best-frame counters,
     * plus the screen, processing and overlay sizes set in createEngine; reset clears all of it.
     */
    val frameSelectionState = FrameSelector()

    /**
     * Holds the best full-resolution candidate and its timing counters; a firstGoodFrameTime of 0
     * and null counters mean no candidate is pending.
     */
    val bestFrameTracker = BestFrameTracker()

    val frameEvaluator = FrameResultEvaluator()

    companion object {
        // Keeps the order of the configurations, so index 0 holds the first configuration's
        // metrics; processFrame builds its guide corners from that entry.
        @JvmStatic
        fun pageMetricsOf(configurations: List<RenriTixConfiguration>): ArrayList<PageMetrics> {
            val metrics = ArrayList<PageMetrics>(configurations.size)
            for (configuration in configurations) {
                metrics.add(configuration.pageMetrics)
            }
            return metrics
        }

        // A passed check is PASSED whether or not it was validated; a failure is DEGRADED when the
        // check was enabled and FAILED when it was not. For example, validate=false with
        // passed=false gives FAILED.
        @JvmStatic
        fun buildQualityCriterion(validate: Boolean, passed: Boolean): QualityCriterion {
            val degraded = validate && !passed
            val result = if (passed) QualityCriterion.Result.PASSED
            else if (degraded) QualityCriterion.Result.DEGRADED
            else QualityCriterion.Result.FAILED
            return QualityCriterion(validate, result)
        }

        // Converts Android's left, top, right, bottom rectangle into the model's left, top, width,
        // height form; for example, (10, 20, 110, 70) becomes (10, 20, 100, 50). Null stays null.
        @JvmStatic
        fun toModelRect(rect: android.graphics.Rect?): Rect? {
            if (rect != null) {
                return Rect(rect.left, rect.top, rect.width(), rect.height())
            }
            return null
        }

        // True if glare, finger or sharpness is DEGRADED; callers use this to submit the capture
        // as AUTOMATIC_DEGRADED.
        @JvmStatic
        fun hasDegradedCriterion(criteria: QualityCriteria): Boolean {
            val degraded = QualityCriterion.Result.DEGRADED
            return criteria.noGlare.result == degraded
                    || criteria.noFinger.result == degraded
                    || criteria.sharpImage.result == degraded
        }
    }

    /**
     * Builds the engine for the given preview size and rotation. It takes the Vulkan path when
     * useVulkan is already set or CapabilityChecker reports unavailable, and retries without
     * Vulkan if that construction throws FrameException. Afterwards it binds the overlay texture
     * and records the screen, processing and overlay sizes for the frame selector.
     */
    fun createEngine(
        screenWidth: Int,
        screenHeight: Int,
        displayRotation: Int
    ): ClientConfiguration {
        // The flag is sticky: this line never turns it from true back to false; only the fallback
        // below does.
        val vulkan = useVulkan || !CapabilityChecker.isAvailable(context)
        useVulkan = vulkan
        val engine = try {
            ClientConfiguration(
                context,
                screenWidth,
                screenHeight,
                displayRotation,
                displayId,
                sensorOrientation,
                vulkan
            )
        } catch (e: FrameException) {
            // The error message ties this check to RenderScript; when it fails, there is no other
            // path to try, so creation fails with the Vulkan error as its cause.
            if (!CapabilityChecker.isAvailable(context)) {
                throw UnsupportedOperationException(
                    "Vulkan cannot be initialized and RenderScript is not available",
                    e
                )
            }
            Log.d("VIZProcessor", "Fallback to renderscript during startup")
            // The Vulkan failure is logged and flushed only when both an owner and its analytics
            // reporter exist; the fallback happens either way.
            val owner = callbackHolder
            if (owner != null) {
                val reporter = owner.view.analyticsLogger
                if (reporter != null) {
                    reporter.logger.log(Level.SEVERE, e)
                    reporter.flush()
                }
            }
            // Cleared before the retry, so later rebuilds go straight to the non-Vulkan path.
            useVulkan = false
            ClientConfiguration(
                context,
                screenWidth,
                screenHeight,
                displayRotation,
                displayId,
                sensorOrientation,
                false
            )
        }
        engine.overlaySettings = overlaySettings
        engine.graphics.overlay.bind(overlayTextureView)
        val sizes = frameSelectionState.sizes
        sizes.screenSize = ImageSize(screenWidth, screenHeight, 6)
        // The processing and overlay sizes come from the engine itself and can differ from the
        // requested screen size.
        sizes.processingSize = ImageSize(engine.width, engine.height, 6)
        sizes.overlaySize = ImageSize(engine.overlayWidth, engine.overlayHeight, 6)
        return engine
    }

    /**
     * Turns a capture result into the four reported features. An optional feature counts as
     * expected only when the page has the option and the matching validate flag is on. A found
     * feature is PASSED, a missing but expected one is DEGRADED, and a missing and unexpected one
     * is FAILED. For example, a page with HAS_MRZ but validateMrz off and no valid MRZ gives an
     * MRZ feature that is not expected and FAILED.
     */
    fun buildFeatures(
        configuration: RenriTixConfiguration,
        captureResult: CaptureResult,
        mrzValid: Boolean
    ): Features {
        val mrzRect = captureResult.mrzRect
        val mrzExpected = configuration.hasRenriTixOption(RenriTixOption.HAS_MRZ) && captureSettings.validateMrz
        // The MRZ result uses the caller's mrzValid flag rather than the presence of a rect, so an
        // MRZ that was read but is invalid still reports its rect with a result other than PASSED.
        val mrzResult = if (mrzValid) Feature.Result.PASSED
        else if (mrzExpected) Feature.Result.DEGRADED
        else Feature.Result.FAILED
        val mrzFeature = Feature(mrzExpected, toModelRect(mrzRect), mrzResult)

        val zones = captureResult.zones
        val faceExpected = configuration.hasRenriTixOption(RenriTixOption.HAS_FACE_IMAGE) &&
                captureSettings.validateFaceImage
        val faceRect = zones.faceRect
        val faceResult = if (faceRect != null) Feature.Result.PASSED
        else if (faceExpected) Feature.Result.DEGRADED
        else Feature.Result.FAILED
        val documentRect = captureResult.documentRect
        // a degraded face falls back to the default face zone of the page, clipped to the document
        val fallbackFaceRect = if (documentRect != null && faceResult == Feature.Result.DEGRADED
            && configuration.pageMetrics.allowDefaultFaceImageFallback
        ) {
            // Rect.intersect changes the zone in place only when it overlaps the document;
            // otherwise the zone stays as the page metrics returned it.
            configuration.pageMetrics.getFaceImageZone(documentRect)?.also { it.intersect(documentRect) }
        } else {
            null
        }
        // A detected face rect always wins; the fallback zone only supplies the rectangle, and the
        // result stays DEGRADED.
        val faceFeature = Feature(faceExpected, toModelRect(faceRect ?: fallbackFaceRect), faceResult)

        val qrCodeExpected = configuration.hasRenriTixOption(RenriTixOption.HAS_QR_CODE) &&
                captureSettings.validateQrCode
        val qrCodeRect = zones.qrCodeRect
        val qrCodeResult = if (qrCodeRect != null) Feature.Result.PASSED
        else if (qrCodeExpected) Feature.Result.DEGRADED
        else Feature.Result.FAILED
        val qrCodeFeature = Feature(qrCodeExpected, toModelRect(qrCodeRect), qrCodeResult)

        // The document is always reported as expected and PASSED, with a null rect when the
        // capture result has none.
        val documentFeature = Feature(true, toModelRect(documentRect), Feature.Result.PASSED)
        return Features(documentFeature, faceFeature, mrzFeature, qrCodeFeature)
    }

    /**
     * Builds and delivers the final DocumentCaptureResult. It returns quietly when there is no
     * image, owner, active request or callback. stopRenriTix is called before the callback check,
     * so a missing callback still stops the session. Analytics storage runs on the calling thread,
     * and the owner's deliverCapture is posted to the view's main handler.
     */
    fun submitCapture(
        captureResult: CaptureResult,
        configuration: RenriTixConfiguration?,
        criteria: QualityCriteria?,
        features: Features?,
        degraded: Boolean,
        manual: Boolean
    ) {
        val image = captureResult.image ?: return
        val owner = callbackHolder ?: return
        val zones = captureResult.zones
        // Counts frames that passed the capture checks since the last pause or reset of the
        // counter.
        val frameCount = processedFrameCount
        var qrCodeResult: QRCodeResult? = null
        val mrzText = captureResult.mrz?.rawText
        val view = owner.view
        val request = view.activeRequest ?: return
        // The configurations are read from the view's processor and passed to both analytics
        // storage and delivery.
        val configurations = view.processor.pageConfigList
        view.stopRenriTix()
        val callback = view.callback ?: return
        val mode = if (manual) CaptureMode.MANUAL
        else if (degraded) CaptureMode.AUTOMATIC_DEGRADED
        else CaptureMode.AUTOMATIC
        val documentSeen = view.documentFirstSeen
        // Milliseconds between the view's documentFirstSeen mark and now, or null when the view
        // has no mark.
        val sinceDocumentSeen: Long? = if (documentSeen != null) {
            SystemClock.uptimeMillis() - documentSeen.uptimeMillis
        } else {
            null
        }
        val firstSeen = view.documentFirstSeen
        val startTime = view.captureStartTime
        // Time from the view's capture start to its document mark; null unless both are known.
        val selectionDelay: Long? = if (firstSeen != null && startTime != null) firstSeen.elapsedSince(startTime) else null
        val qrCodeValidation = configuration?.getQRCodeValidation()
        val qrCodeText = zones.qrCodeText
        // A QR result is produced only when the zones hold QR text and the configuration defines a
        // validation; the checker's argument depends only on whether that validation is DUTCH_BSN.
        if (qrCodeText != null && qrCodeValidation != null) {
            val checker = when (qrCodeValidation) {
                QRCodeValidation.DUTCH_BSN -> QrCodeChecker(0)
                else -> QrCodeChecker(1)
            }
            // Text that fails the checker is still reported, but with NO_VALIDATION in place of
            // the requested validation.
            val validation = if (!checker.isValid(qrCodeText)) QRCodeValidation.NO_VALIDATION else qrCodeValidation
            qrCodeResult = QRCodeResult(validation, qrCodeText)
        }
        val documentCaptureResult = DocumentCaptureResult(
            mode,
            configuration,
            image,
            features,
            criteria,
            captureResult.mrzData,
            qrCodeResult,
            selectionDelay,
            sinceDocumentSeen,
            frameCount
        )
        val session = view.readIDSession
        val reporter = view.analyticsLogger
        // Analytics storage is skipped when either the session or the reporter is missing;
        // delivery below happens either way.
        if (session != null && reporter != null) {
            view.storeVIZData(
                session, reporter, documentCaptureResult, request, configurations,
                CaptureCompletion.SUCCESS, mrzText, view.getTraceLog()
            )
        }
        // Posting runs the owner's callback on the main thread, after storeVIZData has returned on
        // this one.
        view.mainHandler.post {
            owner.deliverCapture(callback, documentCaptureResult, request, configurations)
        }
    }

    /**
     * Binds the camera to the given lifecycle once the camera provider is ready, or reports a
     * missing CAMERA permission through onPreviewError. The whole setup holds the controller's
     * lock, and the executor's closed flag is cleared before anything is bound.
     */
    fun startCamera(lifecycleOwner: LifecycleOwner) {
        val controller = cameraController
        synchronized(controller) {
            controller.executor.closed.set(false)
            controller.lifecycleOwner = lifecycleOwner
            if (controller.context.checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                // bindCamera runs on the main executor when the provider future completes, not on
                // the caller's thread.
                controller.cameraProviderFuture.value.addListener(
                    Runnable { controller.bindCamera() },
                    ContextHelper.getMainExecutor(controller.context)
                )
            } else {
                controller.processor.onPreviewError(ErrorCode.NO_CAMERA_PERMISSION, "No camera permission was granted.")
            }
        }
    }

    /**
     * Only logs the error; no owner callback is informed here.
     */
    fun onPreviewError(error: ErrorCode, message: String?) {
        Log.e("VIZProcessor", "A preview error occurred:$error\n$message")
    }

    /**
     * Decides whether a processed preview frame is captured and records a FrameEntry for the frame
     * selector. It picks the best configuration and tracks when a document was last seen. It then
     * combines quality checks, relaxed as time passes, with MRZ, face and QR presence. A passing
     * frame is captured from the preview crop, or, when usePreviewFrame is off, becomes a
     * full-resolution candidate competing for the best frame.
     */
    fun evaluateFrame(frame: GraphicsFrame, result: FrameEvaluationResult) {
        if (pageConfigList.isNotEmpty()) {
            val configurations = pageConfigList
            val documentResult = result.documentResult
            val matchedMetrics = documentResult.pageMetrics
            val mrz = result.mrz
            val zoneState = result.zoneState
            // Can be null when no configuration fits; the frame then gets only a bare trace entry
            // further down.
            val configuration =
                ConfigurationMatcher.selectBestConfiguration(configurations, matchedMetrics, mrz, zoneState)
            if (mrz != null) {
                val mrzText = mrz.rawText
                if (mrzText != null) {
                    lastMrzText = mrzText
                }
            }
            // Every frame with matched metrics refreshes the timestamp, so the two-second fallback
            // counts from the last frame that saw a document.
            if (matchedMetrics.isNotEmpty()) {
                documentFirstSeenTime = ElapsedTime(SystemClock.uptimeMillis())
            } else {
                val lastSeen = documentFirstSeenTime
                val sinceLastSeen = if (lastSeen != null) {
                    SystemClock.uptimeMillis() - lastSeen.uptimeMillis
                } else {
                    0L
                }
                // without a document for two seconds, go back to the first configuration
                if (sinceLastSeen > 2000L) {
                    val fallbackConfiguration = pageConfigList.firstOrNull()
                    if (fallbackConfiguration != null) {
                        pendingPageConfiguration = fallbackConfiguration
                        mainHandler.post { callbackHolder?.onPageConfigurationChanged(fallbackConfiguration) }
                    }
                    // Clearing the timestamp makes the fallback fire once per lapse instead of on
                    // every frame without a document.
                    documentFirstSeenTime = null
                }
            }
            val owner = callbackHolder
            if (owner != null) {
                // Posted for every evaluated frame, including frames without a configuration.
                mainHandler.post { owner.onFrameProcessed(configuration, this, result) }
            }
            val frameTrace = result.trace
            val selector = frameSelectionState
            val tracker = bestFrameTracker
            val duration = result.processingTime
            if (configuration != null) {
                // The capture clock starts on the first frame with a configuration and keeps
                // running until setCapturePaused(true) clears it.
                if (captureStartTime == null) {
                    captureStartTime = ElapsedTime(SystemClock.uptimeMillis())
                }
                val settings = captureSettings
                val startTime = captureStartTime
                val startDelay = settings.captureStartDelay
                // after the start delay, every retry interval lets one more quality check fail
                val relaxedChecks: Int = if (startTime != null && startDelay != null) {
                    val retryDelay = settings.captureRetryDelay
                    if (retryDelay != null) {
                        val overdue = SystemClock.uptimeMillis() - startTime.uptimeMillis - startDelay
                        // Example: with a 1000 ms start delay, a 500 ms retry delay and 2200 ms
                        // since the start, overdue is 1200, and 1200 / 500 = 2, plus 1 gives 3
                        // relaxed checks. At 1000 ms or less since the start, no check is relaxed.
                        if (overdue > 0L) (overdue / retryDelay).toInt() + 1 else 0
                    } else {
                        0
                    }
                } else {
                    0
                }
                val quality = result.quality
                var passedChecks: Int
                var checkCount: Int
                // Each enabled check adds one to checkCount, and one to passedChecks when the
                // frame is good: no finger, a sharp image, no glare. With no quality result the
                // finger and glare checks pass and the blur check fails.
                if (settings.checkForFinger) {
                    val fingerFound = quality?.finger == true
                    Log.d("FrameResultEvaluator", "Finger detected? $fingerFound")
                    passedChecks = if (fingerFound) 0 else 1
                    checkCount = 1
                } else {
                    checkCount = 0
                    passedChecks = 0
                }
                if (settings.checkForBlur) {
                    val isSharp = quality != null && quality.sharp
                    Log.d("FrameResultEvaluator", "Sharp? $isSharp")
                    checkCount++
                    passedChecks += if (isSharp) 1 else 0
                }
                if (settings.checkForGlare) {
                    val glareDetected = quality != null && quality.glare
                    Log.d("FrameResultEvaluator", "Glare? $glareDetected")
                    checkCount++
                    passedChecks += if (glareDetected) 0 else 1
                }
                // Example: all three checks on and only blur failing gives 2 of 3, which fails
                // with 0 relaxed checks and passes once one check is relaxed. With no checks
                // enabled this always passes.
                val qualityPassed = passedChecks >= checkCount - relaxedChecks

                val isWaitingForFace: Boolean
                val isWaitingForQr: Boolean
                val isWaitingForMrz: Boolean
                // isOlderThan gets each waiting setting and the time since the capture start; a
                // true result lets the missing feature stop blocking the capture.
                if (startTime != null) {
                    val elapsed = SystemClock.uptimeMillis() - startTime.uptimeMillis
                    isWaitingForFace = FrameResultEvaluator.isOlderThan(settings.captureWaitingForFace, elapsed)
                    isWaitingForMrz = FrameResultEvaluator.isOlderThan(settings.captureWaitingForMrz, elapsed)
                    isWaitingForQr = FrameResultEvaluator.isOlderThan(settings.captureWaitingForQr, elapsed)
                } else {
                    isWaitingForFace = false
                    isWaitingForQr = false
                    isWaitingForMrz = false
                }

                // A feature that is not validated, or that the page does not have, counts as
                // found, so it can never block the capture.
                val foundMrz = if (settings.validateMrz && configuration.hasRenriTixOption(RenriTixOption.HAS_MRZ)) {
                    val found = mrz != null
                    Log.d("FrameResultEvaluator", "MRZ detected? $found")
                    found
                } else {
                    true
                }
                val foundFaceImage =
                    if (settings.validateFaceImage && configuration.hasRenriTixOption(RenriTixOption.HAS_FACE_IMAGE)) {
                        val found = zoneState.faceDetected
                        Log.d("FrameResultEvaluator", "Face detected? $found")
                        found
                    } else {
                        true
                    }
                val foundQrCode =
                    if (settings.validateQrCode && configuration.hasRenriTixOption(RenriTixOption.HAS_QR_CODE)) {
                        val found = zoneState.qrCodeDetected
                        Log.d("FrameResultEvaluator", "QR code detected? $found")
                        found
                    } else {
                        true
                    }

                val documentFound = documentResult is DocumentFoundResult
                // Every condition must hold: a found document, passing quality and, for each
                // feature, either its presence or the end of its wait.
                val shouldCaptureFrame = documentFound && qualityPassed &&
                        (foundMrz || isWaitingForMrz) &&
                        (foundFaceImage || isWaitingForFace) &&
                        (foundQrCode || isWaitingForQr)
                // These flags are set only on frames whose quality passed, so they record defects
                // that were tolerated, because their check was disabled or relaxed away.
                val hasBlur = qualityPassed && quality != null && !quality.sharp
                val hasGlare = qualityPassed && quality != null && quality.glare
                val hasFinger = qualityPassed && quality?.finger == true
                // The last three flags mark features that were missing but accepted because their
                // wait was over.
                val trace = EvaluationTrace(
                    false,
                    false,
                    hasBlur,
                    hasGlare,
                    hasFinger,
                    !foundMrz && isWaitingForMrz,
                    !foundFaceImage && isWaitingForFace,
                    !foundQrCode && isWaitingForQr
                )
                val mrzRotated = result.mrzRotated
                // Example: an MRZ read upright with an upside-down face gives false, because the
                // first clause fails; no MRZ and an upside-down face gives true. The
                // full-resolution path reads this to decide whether to rotate the crop, and
                // processFrame's manual path reads it too.
                documentRotated =
                    (mrzRotated || mrz == null || zoneState.faceDetected && !zoneState.faceUpsideDown) &&
                            (zoneState.faceUpsideDown || mrzRotated || zoneState.qrCodeUpsideDown)
                // Frames that fail the checks fall through to a plain trace entry with selected
                // left at its default.
                if (shouldCaptureFrame) {
                    val criteriaSettings = captureSettings
                    val fingerFound = quality?.finger == true
                    val glareFound = quality != null && quality.glare
                    val sharp = quality != null && quality.sharp
                    // The criteria come from the same quality flags as the checks, so a tolerated
                    // defect shows as DEGRADED when its check was enabled.
                    val sharpCriterion = buildQualityCriterion(criteriaSettings.checkForBlur, sharp)
                    val glareCriterion = buildQualityCriterion(criteriaSettings.checkForGlare, !glareFound)
                    val fingerCriterion = buildQualityCriterion(criteriaSettings.checkForFinger, !fingerFound)
                    val criteria = QualityCriteria(glareCriterion, sharpCriterion, fingerCriterion)
                    processedFrameCount++
                    val currentSettings = captureSettings
                    val cropper = frame.cropper
                    // With usePreviewFrame the capture comes directly from the preview crop;
                    // otherwise the frame only becomes a candidate for best-frame selection.
                    if (currentSettings.usePreviewFrame) {
                        if (!documentFound) {
                            selector.put(
                                FrameEntry(frameTrace, trace, timestamp = duration),
                                tracker.selectionDelay, tracker.improvementCount, tracker.framesSinceStart
                            )
                        } else {
                            var mrzValid: Boolean
                            // MRZ validity is true when the MRZ is not validated for this page.
                            // Otherwise it needs an MRZ that was read, plus the validator's
                            // approval whenever a validation mode and the configuration's
                            // validator are both set.
                            if (!(currentSettings.validateMrz && configuration.hasRenriTixOption(RenriTixOption.HAS_MRZ))) {
                                mrzValid = true
                            } else {
                                mrzValid = mrz != null
                                if (mrzValid) {
                                    val validation = currentSettings.mrzValidation
                                    val mrzValidator = configuration.mrzValidator
                                    if (validation != MRZValidation.NO_VALIDATION && mrzValidator != null) {
                                        val mrzData = if (mrz != null) {
                                            MrzData(mrz.text, mrz.lines, null, mrz.score, mrz.characterScores)
                                        } else {
                                            null
                                        }
                                        mrzValid = mrzValidator.isValid(mrzData, validation)
                                    }
                                }
                                Log.d("FrameResultEvaluator", "Full res mrz check validated? $mrzValid")
                            }
                            // An invalid MRZ blocks the capture only while the MRZ wait is not
                            // over; after that the frame is captured anyway, and the MRZ feature
                            // is reported as not PASSED.
                            if (!mrzValid && !isWaitingForMrz) {
                                selector.put(
                                    FrameEntry(frameTrace, trace, timestamp = duration),
                                    tracker.selectionDelay, tracker.improvementCount, tracker.framesSinceStart
                                )
                            } else {
                                var crop = (documentResult as DocumentFoundResult).crop
                                // The preview path rotates by this frame's MRZ orientation,
                                // whereas the full-resolution path below rotates by
                                // documentRotated.
                                if (mrzRotated) {
                                    crop = crop.rotated()
                                }
                                val currentEngine = engine
                                // Zone detection here uses only the chosen configuration's
                                // metrics; with no engine there is no capture result, and the
                                // frame is recorded as not selected.
                                val captureResult = if (currentEngine != null) {
                                    val pageMetrics = configuration.pageMetrics
                                    val cropped = cropper.crop(crop)
                                    val buffer = cropped.buffer
                                    val metricsList = listOf(pageMetrics)
                                    val cropBounds = crop.bounds
                                    val zones = currentEngine.detectZones(buffer, cropBounds, metricsList)
                                    ClientConfiguration.buildCaptureResult(
                                        listOf(pageMetrics), cropped.bitmap, result.mrz, zones, cropBounds, null
                                    )
                                } else {
                                    null
                                }
                                // A capture needs a cropped bitmap; the entry is recorded as
                                // selected before the capture is submitted.
                                if (captureResult?.image != null) {
                                    selector.put(
                                        FrameEntry(frameTrace, trace, true, duration),
                                        tracker.selectionDelay, tracker.improvementCount, tracker.framesSinceStart
                                    )
                                    capturePaused = false
                                    playShutterSound()
                                    // hasDegradedCriterion is true when an enabled quality check
                                    // failed on this frame but was tolerated.
                                    val degraded = hasDegradedCriterion(criteria) ||
                                            (!foundFaceImage && !isWaitingForFace || !foundMrz && !isWaitingForMrz)
                                    submitCapture(
                                        captureResult,
                                        configuration,
                                        criteria,
                                        buildFeatures(configuration, captureResult, mrzValid),
                                        degraded,
                                        false
                                    )
                                } else {
                                    selector.put(
                                        FrameEntry(frameTrace, trace, timestamp = duration),
                                        tracker.selectionDelay, tracker.improvementCount, tracker.framesSinceStart
                                    )
                                }
                            }
                        }
                    } else {
                        Log.d("VIZProcessor", "Taking full picture")
                        val currentEngine = engine
                        // The full-resolution path needs both a found document and an engine;
                        // otherwise the frame is only traced.
                        if (documentFound && currentEngine != null) {
                            val fullFrameStartTime = System.currentTimeMillis()
                            val rotate = documentRotated
                            if (!documentFound) {
                                throw IllegalStateException("Must have document here")
                            }
                            var crop = (documentResult as DocumentFoundResult).crop
                            if (rotate) {
                                crop = crop.rotated()
                            }
                            if (matchedMetrics.isEmpty()) {
                                throw IllegalStateException("Metrics must be non-empty here")
                            }
                            val cropped = cropper.crop(crop)
                            val buffer = cropped.buffer
                            val cropBounds = crop.bounds
                            // Zones are detected on the crop against every metrics entry that
                            // matched the document's aspect ratio.
                            val zones = currentEngine.detectZones(buffer, cropBounds, matchedMetrics)
                            val traceTime = ElapsedTime(SystemClock.uptimeMillis())
                            val mrzFound = mrz != null
                            val faceUpsideDown = zoneState.faceUpsideDown
                            val zoneCount = zones.zones.size
                            // Sums the characters over all lines of the MRZ; stays 0 when no MRZ
                            // was read.
                            var mrzCharacterCount = 0
                            if (mrz != null) {
                                for (line in mrz.lines) {
                                    mrzCharacterCount += line.size
                                }
                            }
                            val sharpnessLevel = quality?.sharpnessLevel
                            val sharpnessValue = quality?.sharpnessValue
                            val glareScore = quality?.glareScore
                            val statistics = currentEngine.statistics()
                            val torchOn = currentEngine.torchOn
                            // The full-resolution trace reuses the preview's glare, finger and
                            // sharpness flags and always marks the document as detected.
                            val fullResTraceFrame = FrameTrace(
                                traceTime,
                                documentResult.border,
                                true,
                                frameTrace.glareDetected,
                                frameTrace.fingerDetected,
                                frameTrace.sharp,
                                mrzFound,
                                result.mrzRotated,
                                zones.faceDetected,
                                faceUpsideDown,
                                zones.qrCodeDetected,
                                zoneCount,
                                zones.matchCount,
                                mrzCharacterCount,
                                zones.zones,
                                sharpnessLevel,
                                sharpnessValue,
                                glareScore,
                                statistics,
                                torchOn
                            )
                            val captureResult = ClientConfiguration.buildCaptureResult(
                                documentResult.pageMetrics, cropped.bitmap, result.mrz, zones, cropBounds, fullResTraceFrame
                            )
                            Log.d(
                                "VIZProcessor",
                                "processPhoto took: " + (System.currentTimeMillis() - fullFrameStartTime) + " ms"
                            )
                            // The configuration is chosen again from the full-resolution result,
                            // so it can differ from the preview's choice.
                            val fullConfiguration = ConfigurationMatcher.selectBestConfiguration(
                                pageConfigList, captureResult.pageMetrics, captureResult.mrz, captureResult.zones
                            )
                            val fullResTrace = captureResult.trace
                            if (fullConfiguration != null) {
                                // The automatic path passes false as the last argument; the manual
                                // path in processFrame passes true.
                                val evaluation = FrameResultEvaluator.evaluateFullResolution(
                                    captureResult, fullConfiguration, captureSettings, captureStartTime, trace, false
                                )
                                val selected: Boolean
                                if (evaluation.accepted) {
                                    // Degraded when a quality criterion is degraded, or when a
                                    // face or MRZ is missing and its wait is not over.
                                    val degraded = hasDegradedCriterion(criteria) ||
                                            (!evaluation.faceFound && !evaluation.faceWaitOver ||
                                                    !evaluation.mrzFound && !evaluation.mrzWaitOver)
                                    val features = buildFeatures(fullConfiguration, captureResult, evaluation.mrzFound)
                                    val timestamp = result.timestamp
                                    val candidate = CandidateFrame(
                                        timestamp, captureResult, result, fullConfiguration, criteria, features, degraded
                                    )
                                    // keep the candidate only if it is better than the best frame so far
                                    selected = run {
                                        // Without a quality result the candidate is always
                                        // skipped; with no best frame, or a best frame without
                                        // quality, it is always taken.
                                        if (quality != null) {
                                            val bestQuality = tracker.bestFrame?.previewResult?.quality
                                            if (bestQuality != null) {
                                                val finger = quality.finger
                                                val glare = quality.glare
                                                val isSharp = quality.sharp
                                                // If the flags match the best frame, only a strictly
                                                // higher sharpnessValue counts as better, so an
                                                // equal value is skipped. If the flags differ, the
                                                // candidate is skipped when it is not sharp, has
                                                // glare or has a finger. Example: a best frame that
                                                // was not sharp is replaced by a sharp frame with no
                                                // glare and no finger.
                                                val notBetter = if (isSharp == bestQuality.sharp &&
                                                    glare == bestQuality.glare && finger == bestQuality.finger
                                                ) {
                                                    !(quality.sharpnessValue > bestQuality.sharpnessValue)
                                                } else {
                                                    !isSharp || glare || finger == true
                                                }
                                                if (notBetter) {
                                                    Log.d("BestFramePicker", "Skipping not-so-good frame")
                                                    return@run false
                                                }
                                            }
                                            // The first accepted candidate starts the three-second
                                            // timer. Each later replacement raises the improvement
                                            // count and sets selectionDelay to the time since that
                                            // first frame.
                                            if (tracker.bestFrame == null) {
                                                tracker.firstGoodFrameTime = timestamp
                                                tracker.improvementCount = 0
                                                tracker.selectionDelay = 0
                                                Log.d("BestFramePicker", "First good frame found: starting timer")
                                            } else {
                                                val improvements = tracker.improvementCount
                                                tracker.improvementCount = if (improvements != null) improvements + 1 else 1
                                                Log.d(
                                                    "BestFramePicker",
                                                    "Replacing frame with better one, improvement count is: " +
                                                            tracker.improvementCount
                                                )
                                                tracker.selectionDelay = (timestamp - tracker.firstGoodFrameTime).toInt()
                                            }
                                            tracker.bestFrame = candidate
                                            true
                                        } else {
                                            Log.d("BestFramePicker", "Skipping not-so-good frame")
                                            false
                                        }
                                    }
                                    // framesSinceStart counts accepted full-resolution frames once
                                    // a timer is running, whether or not they replaced the best
                                    // frame.
                                    if (tracker.firstGoodFrameTime != 0L) {
                                        val framesSinceStart = tracker.framesSinceStart
                                        tracker.framesSinceStart = if (framesSinceStart != null) framesSinceStart + 1 else 1
                                    }
                                } else {
                                    selected = false
                                    Log.d("VIZProcessor", "Full-res picture rejected")
                                }
                                val evaluationTrace = evaluation.trace
                                // Two entries are recorded: the preview trace and, if present, the
                                // full-resolution trace, both with the same evaluation trace and
                                // selected flag.
                                selector.put(
                                    FrameEntry(frameTrace, evaluationTrace, selected, duration),
                                    tracker.selectionDelay, tracker.improvementCount, tracker.framesSinceStart
                                )
                                if (fullResTrace != null) {
                                    selector.put(
                                        FrameEntry(fullResTrace, evaluationTrace, selected, duration),
                                        tracker.selectionDelay, tracker.improvementCount, tracker.framesSinceStart
                                    )
                                }
                            } else {
                                // Without a configuration, the full-resolution entry carries no
                                // evaluation trace.
                                selector.put(
                                    FrameEntry(frameTrace, trace, timestamp = duration),
                                    tracker.selectionDelay, tracker.improvementCount, tracker.framesSinceStart
                                )
                                if (fullResTrace != null) {
                                    selector.put(
                                        FrameEntry(fullResTrace, timestamp = duration),
                                        tracker.selectionDelay, tracker.improvementCount, tracker.framesSinceStart
                                    )
                                }
                                Log.d(
                                    "VIZProcessor",
                                    "Full-res picture rejected, No matching configuration could be found"
                                )
                            }
                        } else {
                            selector.put(
                                FrameEntry(frameTrace, trace, timestamp = duration),
                                tracker.selectionDelay, tracker.improvementCount, tracker.framesSinceStart
                            )
                        }
                    }
                } else {
                    selector.put(
                        FrameEntry(frameTrace, trace, timestamp = duration),
                        tracker.selectionDelay, tracker.improvementCount, tracker.framesSinceStart
                    )
                }
            } else {
                selector.put(
                    FrameEntry(frameTrace, timestamp = duration),
                    tracker.selectionDelay, tracker.improvementCount, tracker.framesSinceStart
                )
            }
            // deliver the best frame three seconds after the first good one, or after 15 improvements
            val improvementCount = tracker.improvementCount
            if (tracker.bestFrame != null && improvementCount != null) {
                val deadline = tracker.firstGoodFrameTime + 3000L
                // Example: a first good frame at time T is delivered by the first evaluated frame
                // stamped T+3000 or later, or sooner once fifteen replacements have happened. The
                // check only runs when another frame is evaluated.
                if (result.timestamp >= deadline || improvementCount >= 15) {
                    val bestFrame = tracker.bestFrame ?: throw IllegalStateException("Best frame is null")
                    // The tracker is cleared before submitting, so the delivered frame cannot be
                    // sent a second time.
                    tracker.bestFrame = null
                    tracker.firstGoodFrameTime = 0L
                    tracker.improvementCount = null
                    tracker.selectionDelay = null
                    tracker.framesSinceStart = null
                    playShutterSound()
                    submitCapture(
                        bestFrame.captureResult,
                        bestFrame.configuration,
                        bestFrame.criteria,
                        bestFrame.features,
                        bestFrame.degraded,
                        false
                    )
                    return
                }
            }
        }
    }

    /**
     * Pausing clears captureStartTime, so the next frame with a configuration restarts the delays
     * and waiting timers; pausing and resuming both set processedFrameCount to zero.
     */
    fun setCapturePaused(paused: Boolean) {
        capturePaused = paused
        if (paused) {
            captureStartTime = null
        }
        processedFrameCount = 0
    }

    /**
     * Makes sure an engine exists before frames are processed, and returns whether one is
     * available. An existing engine is reused unless engineNeedsRecreate is set; in that case it
     * is released first. On success it posts the preview size and the first page configuration to
     * the owner. Any Throwable during creation is reported to analytics when possible, posted to
     * onEngineFailed, and yields false.
     */
    fun startProcessing(image: ImageFrame): Boolean {
        if (engineNeedsRecreate) {
            engine?.release()
            engine = null
            engineNeedsRecreate = false
        } else if (engine != null) {
            return true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val performanceHintManager =
                context.getSystemService(Context.PERFORMANCE_HINT_SERVICE) as? PerformanceHintManager
            // The hint session covers only the calling thread and targets 33 ms of work per frame.
            performanceHintSession = performanceHintManager?.createHintSession(
                intArrayOf(Process.myTid()),
                TimeUnit.MILLISECONDS.toNanos(33L)
            )
        }
        // The value from contentCaptureTime() is passed to createEngine as displayRotation.
        val rotation = image.inputImage.contentCaptureTime()
        // The try block returns true on success, so the code after it runs only with the caught
        // error.
        val error: Throwable = try {
            Log.i("VIZProcessor", "Initializing Graphics Engine")
            val callback = callbackHolder
            val width = image.cutoutWidth
            val height = image.cutoutHeight
            if (callback != null) {
                mainHandler.post { callback.onPreviewSizeChanged(width, height) }
            }
            engine = createEngine(width, height, rotation)
            // The first configuration is announced as pending, so the guide and the owner both
            // start from it.
            val pendingConfig = pageConfigList.firstOrNull()
            if (pendingConfig != null) {
                pendingPageConfiguration = pendingConfig
                mainHandler.post { callbackHolder?.onPageConfigurationChanged(pendingConfig) }
            }
            return true
        } catch (e: Throwable) {
            e
        }
        val owner = callbackHolder
        if (owner != null) {
            val view = owner.view
            val reporter = view.analyticsLogger
            if (reporter != null) {
                val useVulkan = view.processor.useVulkan
                reporter.recordEngineFailure(owner.initializationInfo, useVulkan)
                reporter.logger.log(Level.SEVERE, error)
                reporter.flush()
            }
            view.mainHandler.post { owner.onEngineFailed(error) }
        }
        return false
    }

    /**
     * Runs on every camera frame. It refreshes the active configurations, claims the engine's busy
     * flag and uploads the frame. Then it either performs a manual capture, or detects the
     * document, reads the MRZ, measures quality, draws the overlay and passes the result to
     * evaluateFrame. A frame that arrives while the engine is busy is dropped.
     */
    fun processFrame(image: ImageFrame) {
        val engine = this.engine ?: return
        val startTime = captureStartTime
        if (startTime != null) {
            val elapsed = SystemClock.uptimeMillis() - startTime.uptimeMillis
            // alternative configurations become available once their capture delay has passed
            val available = alternativePageConfigList.filter { alternativeConfig ->
                alternativeConfig.captureDelay <= elapsed
            }
            // Example: alternatives with delays of 0 and 5000 ms, at 3000 ms after the start,
            // leave only the first one; this runs on every frame while captureStartTime is set.
            pageConfigList = available.map { alternativeConfig -> alternativeConfig.alternativeRenriTixConfiguration }
        }
        val busy = engine.busy
        // compareAndSet lets only one frame use the engine at a time; the flag is released at the
        // end of this block.
        val graphicsFrame = if (busy.compareAndSet(false, true)) engine.graphics else null
        if (graphicsFrame != null) {
            // The torch state is copied on every frame, so traces record the current value.
            engine.torchOn = cameraController.torchOn
            val input = graphicsFrame.input
            input.upload(image)
            if (manualCaptureRequested) {
                manualCaptureRequested = false
                Log.d("VIZProcessor", "Taking manual picture")
                val manualEngine = this.engine
                if (manualEngine != null) {
                    val manualStartTime = System.currentTimeMillis()
                    val configurations = pageConfigList
                    val acceptableMetrics = pageMetricsOf(configurations)
                    val rotate = documentRotated
                    // Border detection is guided by the corners of the first configuration's
                    // metrics.
                    val border = manualEngine.detectBorder(graphicsFrame, manualEngine.guideCorners(acceptableMetrics[0]))
                    val corners = border.corners
                    var captureResult: CaptureResult? = null
                    if (corners != null) {
                        // The aspect ratio of the found corners selects the matching metrics,
                        // which are sorted by AspectRatioOrder. A crop is made when any metrics
                        // match or when the ratio is one of the standard aspect ratios.
                        val ratio = corners.aspectRatio(manualEngine.width, manualEngine.height)
                        val matching = ClientConfiguration.matchingMetrics(acceptableMetrics, ratio)
                        val ratioOrder = AspectRatioOrder(ratio)
                        val sorted = matching.sortedWith { first, second -> ratioOrder.compare(first, second) }
                        if (sorted.isNotEmpty() || ClientConfiguration.standardAspectRatios.contains(ratio)) {
                            var crop = manualEngine.cropRegion(ratio, corners, sorted.firstOrNull())
                            if (rotate) {
                                crop = crop.rotated()
                            }
                            val cropped = graphicsFrame.cropper.crop(crop)
                            val cropBounds = crop.bounds
                            val mrzOutcome: ScanOutcome?
                            val zones: ZoneDetection?
                            val mrz: MrzReading?
                            if (sorted.isNotEmpty()) {
                                val priority = PageMetricsOrder()
                                // readMrz gets the matching metrics in PageMetricsOrder, while
                                // zone detection uses the list sorted by AspectRatioOrder.
                                mrzOutcome = manualEngine.readMrz(
                                    matching.sortedWith { first, second -> priority.compare(first, second) },
                                    crop,
                                    graphicsFrame,
                                    rotate
                                )
                                zones = manualEngine.detectZones(cropped.buffer, cropBounds, sorted)
                                mrz = mrzOutcome.value
                            } else {
                                mrzOutcome = null
                                zones = null
                                mrz = null
                            }
                            val traceTime = ElapsedTime(SystemClock.uptimeMillis())
                            val mrzFound = mrz != null
                            val mrzRotated = mrzOutcome != null && mrzOutcome.rotated
                            val faceDetected = zones?.faceDetected ?: false
                            // faceUpsideDown comes from the engine's zoneState, not from the zones
                            // just detected.
                            val faceUpsideDown = zones != null && manualEngine.zoneState.faceUpsideDown
                            val qrCodeDetected = zones?.qrCodeDetected ?: false
                            val zoneCount = zones?.zones?.size ?: 0
                            val matchCount = zones?.matchCount ?: 0
                            val characterCount = mrzOutcome?.characterCount ?: 0
                            val zoneList = zones?.zones ?: emptyList()
                            val statistics = manualEngine.statistics()
                            val torchOn = manualEngine.torchOn
                            // Manual traces mark the image as sharp with no glare or finger and
                            // carry no quality values, because no quality is measured on this
                            // path.
                            val trace = FrameTrace(
                                traceTime, border, true, false, false, true, mrzFound, mrzRotated,
                                faceDetected, faceUpsideDown, qrCodeDetected, zoneCount, matchCount,
                                characterCount, zoneList, null, null, null, statistics, torchOn
                            )
                            captureResult = ClientConfiguration.buildCaptureResult(
                                sorted, cropped.bitmap, mrz, zones ?: ZoneDetection(), cropBounds, trace
                            )
                        }
                    }
                    if (captureResult == null) {
                        // no usable document: hand over the whole frame
                        val bitmap = input.toBitmap()
                        // This fallback result has empty page metrics and no MRZ or zones.
                        captureResult = CaptureResult(emptyList(), bitmap, null, null, ZoneDetection(), null, null)
                    }
                    Log.d(
                        "VIZProcessor",
                        "processPhoto took: " + (System.currentTimeMillis() - manualStartTime) + " ms"
                    )
                    val configuration = ConfigurationMatcher.selectBestConfiguration(
                        configurations, captureResult.pageMetrics, captureResult.mrz, captureResult.zones
                    )
                    val tracker = bestFrameTracker
                    val selector = frameSelectionState
                    val manualTrace = captureResult.trace
                    // An accepted manual capture is always submitted as MANUAL, with degraded set
                    // and without quality criteria.
                    if (configuration != null) {
                        val evaluation = FrameResultEvaluator.evaluateFullResolution(
                            captureResult, configuration, captureSettings, captureStartTime, EvaluationTrace.NONE, true
                        )
                        val accepted = evaluation.accepted
                        if (manualTrace != null) {
                            selector.put(
                                FrameEntry(manualTrace, evaluation.trace, accepted, null),
                                tracker.selectionDelay, tracker.improvementCount, tracker.framesSinceStart
                            )
                        }
                        if (accepted && callbackHolder != null) {
                            playShutterSound()
                            submitCapture(
                                captureResult,
                                configuration,
                                null,
                                buildFeatures(configuration, captureResult, evaluation.mrzFound),
                                true,
                                true
                            )
                        } else {
                            Log.d("VIZProcessor", "Full-res picture rejected")
                        }
                    } else {
                        // With no configuration, the image is still delivered, without
                        // configuration, criteria or features.
                        if (callbackHolder != null && captureResult.image != null) {
                            playShutterSound()
                            submitCapture(captureResult, null, null, null, false, true)
                        } else {
                            Log.d(
                                "VIZProcessor",
                                "Full-res picture rejected, No matching configuration could be found"
                            )
                        }
                        if (manualTrace != null) {
                            selector.put(
                                FrameEntry(manualTrace, timestamp = null),
                                tracker.selectionDelay, tracker.improvementCount, tracker.framesSinceStart
                            )
                        }
                    }
                }
            } else {
                // Automatic path. guideMetrics, taken from the pending configuration or else the
                // first one, is used only to draw the guide when no document is visible.
                val acceptableMetrics = pageMetricsOf(pageConfigList)
                val frameStartTime = System.currentTimeMillis()
                val selectedConfiguration = pendingPageConfiguration
                val guideMetrics: PageMetrics? = selectedConfiguration?.pageMetrics ?: acceptableMetrics.firstOrNull()
                val settings = captureSettings
                val usePreviewFrame = settings.usePreviewFrame
                val processStartTime = System.currentTimeMillis()
                val overlay = graphicsFrame.overlay
                // The engine's overlay settings are applied on every frame before anything is
                // drawn.
                overlay.applySettings(engine.overlaySettings)
                val documentResult: DocumentResult
                val mrzOutcome: ScanOutcome?
                val quality: QualityResult?
                if (acceptableMetrics.isNotEmpty()) {
                    val border = engine.detectBorder(graphicsFrame, engine.guideCorners(acceptableMetrics[0]))
                    val height = engine.height
                    val width = engine.width
                    val corners = border.corners
                    documentResult = run<DocumentResult> {
                        // A document counts as found only if all four corners lie inside the
                        // engine frame, its aspect ratio matches some metrics and it is large
                        // enough. Otherwise the border comes back as NoDocumentResult or
                        // DocumentTooSmallResult.
                        if (corners != null) {
                            val bounds = RectF(0.0F, 0.0F, engine.width.toFloat(), engine.height.toFloat())
                            val topLeft = corners.topLeft
                            if (bounds.contains(topLeft.x, topLeft.y)) {
                                val topRight = corners.topRight
                                if (bounds.contains(topRight.x, topRight.y)) {
                                    val bottomLeft = corners.bottomLeft
                                    if (bounds.contains(bottomLeft.x, bottomLeft.y)) {
                                        val bottomRight = corners.bottomRight
                                        if (bounds.contains(bottomRight.x, bottomRight.y)) {
                                            val ratio = corners.aspectRatio(width, height)
                                            val matching = ClientConfiguration.matchingMetrics(acceptableMetrics, ratio)
                                            if (matching.isEmpty()) {
                                                return@run NoDocumentResult(border)
                                            }
                                            val frameWidth = width.toFloat()
                                            val frameHeight = height.toFloat()
                                            // Each margin is 5% of its dimension; for a 1280x720
                                            // frame, marginX is 64 and marginY is 36.
                                            val marginY = frameHeight / 100.0F * 5.0F
                                            val marginX = frameWidth / 100.0F * 5.0F
                                            val guideSize = SizeF(frameWidth - marginX * 2.0F, frameHeight - 2.0F * marginY)
                                            val guide = RectF(marginX, marginY, guideSize.width, guideSize.height)
                                            // the document has to cover more than 55% of the guide
                                            val largeEnough = if (frameWidth / frameHeight > 1.0F) {
                                                // Landscape frames measure the height of the left
                                                // edge; portrait frames measure the width of the top
                                                // edge. For 1280x720, guide.height() is 648 - 36 =
                                                // 612, so the left edge must be longer than 336.6.
                                                bottomLeft.y - topLeft.y > guide.height() * 0.55F
                                            } else {
                                                topRight.x - topLeft.x > guide.width() * 0.55F
                                            }
                                            if (largeEnough) {
                                                // The crop is shaped by the first matching metrics.
                                                val crop = engine.cropRegion(ratio, corners, matching.first())
                                                return@run DocumentFoundResult(border, corners, matching, crop)
                                            }
                                            return@run DocumentTooSmallResult(border, matching)
                                        }
                                    }
                                }
                            }
                        }
                        NoDocumentResult(border)
                    }
                    val pageMetrics = documentResult.pageMetrics
                    // A found document updates the remembered corners, which keep its outline
                    // drawn for a short time after the document is lost.
                    if (documentResult is DocumentFoundResult) {
                        val documentCorners = documentResult.corners
                        engine.lastCorners = documentCorners
                        engine.lastCornersTime = ElapsedTime(SystemClock.uptimeMillis())
                        if (!usePreviewFrame) {
                            val imageWidth = graphicsFrame.imageWidth
                            // Corners are scaled from the analysis size to the full image size;
                            // for example, a 1920-wide image over a 640-wide analysis gives a
                            // scale of 3.
                            val scale = imageWidth.toFloat() / graphicsFrame.analysisWidth
                            val scaledCorners = DocumentCorners(
                                documentCorners.topLeft.scale(scale),
                                documentCorners.topRight.scale(scale),
                                documentCorners.bottomLeft.scale(scale),
                                documentCorners.bottomRight.scale(scale)
                            )
                            val highResThread = engine.highResThread
                            // At most one high-resolution thread runs; while it is alive, later
                            // frames neither start another one nor touch frameBytes.
                            if (highResThread == null || !highResThread.isAlive) {
                                val bytes = input.copyBytes()
                                // frameBytes is reused across frames and reallocated only when the
                                // frame size changes.
                                if (engine.frameBytes.size != bytes.size) {
                                    engine.frameBytes = ByteArray(bytes.size)
                                }
                                System.arraycopy(bytes, 0, engine.frameBytes, 0, bytes.size)
                                val frameBytes = engine.frameBytes
                                val buffer = ImageBuffer(
                                    frameBytes, imageWidth, graphicsFrame.imageHeight, graphicsFrame.rowStride
                                )
                                val thread = Thread { engine.processHighResolution(buffer, scaledCorners, pageMetrics) }
                                thread.start()
                                engine.highResThread = thread
                            }
                        }
                        overlay.drawDocument(documentCorners, engine.overlaySettings, engine.width, engine.height)
                        val priority = PageMetricsOrder()
                        // MRZ reading tries the metrics in PageMetricsOrder.
                        val prioritized = pageMetrics.sortedWith { first, second -> priority.compare(first, second) }
                        val mrzRotated = engine.mrzRotated
                        val crop = documentResult.crop
                        val zoneState = engine.zoneState
                        // try the orientation that worked last time first, then the other one
                        if (!mrzRotated && !zoneState.faceUpsideDown && !zoneState.qrCodeUpsideDown) {
                            val upright = engine.readMrz(prioritized, crop, graphicsFrame, false)
                            if (upright.value != null) {
                                engine.mrzRotated = false
                                mrzOutcome = upright
                            } else {
                                // When both orientations fail, the upright outcome is kept and
                                // mrzRotated stays false.
                                val flipped = engine.readMrz(prioritized, crop.rotated(), graphicsFrame, true)
                                if (flipped.value != null) {
                                    engine.mrzRotated = true
                                    mrzOutcome = flipped
                                } else {
                                    mrzOutcome = upright
                                }
                            }
                        } else {
                            val flipped = engine.readMrz(prioritized, crop.rotated(), graphicsFrame, true)
                            // If the rotated read fails, the upright read decides; when it also
                            // fails, mrzRotated stays true and the upright outcome is kept.
                            if (flipped.value == null) {
                                val upright = engine.readMrz(prioritized, crop, graphicsFrame, false)
                                if (upright.value != null) {
                                    engine.mrzRotated = false
                                }
                                mrzOutcome = upright
                            } else {
                                engine.mrzRotated = true
                                mrzOutcome = flipped
                            }
                        }
                        val mrz = mrzOutcome.value
                        if (mrz != null) {
                            // MRZ coordinates are scaled from the engine width to the overlay
                            // width before drawing.
                            val overlayScale = engine.overlayWidth.toFloat() / width
                            graphicsFrame.overlay.drawMrz(mrz, overlayScale, engine.overlaySettings)
                        }
                        // Four regions are derived from the corners with different inset factors:
                        // one drives sharpness, and all four go to glare and finger detection.
                        val innerCorners = documentCorners.inset(-0.0036F)
                        val sharpnessCorners = documentCorners.inset(-0.09F)
                        val outerCorners = documentCorners.inset(0.005F)
                        val fingerCorners = documentCorners.inset(0.05F)
                        val sharpnessDetector = graphicsFrame.sharpness
                        sharpnessDetector.setRegion(sharpnessCorners)
                        val glareFingerDetector = graphicsFrame.glareFinger
                        // The finger setting decides whether finger regions and finger detection
                        // are active.
                        val checkFinger = settings.checkForFinger
                        glareFingerDetector.setRegions(innerCorners, sharpnessCorners, outerCorners, fingerCorners, checkFinger)
                        val sharpness = sharpnessDetector.measure()
                        val glare = glareFingerDetector.detectGlare()
                        val finger = glareFingerDetector.detectFinger(checkFinger, documentCorners)
                        quality = QualityResult(
                            sharpness.sharp, glare.glareDetected, finger,
                            sharpness.level, sharpness.variance, glare.glareScore
                        )
                    } else {
                        // keep drawing the last corners for half a second after the document is lost
                        val lastCornersTime = engine.lastCornersTime
                        val recentCorners = if (lastCornersTime != null &&
                            SystemClock.uptimeMillis() - lastCornersTime.millis < 500L
                        ) {
                            engine.lastCorners
                        } else {
                            null
                        }
                        // With no recent corners, the guide is drawn. With recent corners and a
                        // document that is too small, the guide shape of its first matching
                        // metrics is drawn as the document outline. Otherwise the last corners
                        // keep being drawn.
                        if (recentCorners == null) {
                            overlay.drawGuide(
                                engine.guideCorners(guideMetrics ?: acceptableMetrics.first()),
                                engine.overlaySettings,
                                width,
                                height
                            )
                        } else if (documentResult is DocumentTooSmallResult) {
                            overlay.drawDocument(
                                engine.guideCorners(pageMetrics.first()),
                                engine.overlaySettings,
                                engine.width,
                                engine.height
                            )
                        } else {
                            overlay.drawDocument(recentCorners, engine.overlaySettings, engine.width, engine.height)
                        }
                        mrzOutcome = null
                        quality = null
                    }
                } else {
                    // With no configurations there is nothing to match: no border is searched, no
                    // MRZ or quality is produced, and only the overlay is presented.
                    documentResult = NoDocumentResult(BorderResult.EMPTY)
                    mrzOutcome = null
                    quality = null
                }
                // present is called once per frame, after all drawing is done.
                overlay.present()
                val traceTime = ElapsedTime(SystemClock.uptimeMillis())
                val documentDetected = documentResult !is NoDocumentResult
                val glareDetected = quality != null && quality.glare
                val fingerDetected = quality?.finger == true
                val sharp = quality != null && quality.sharp
                val mrzFound = mrzOutcome?.value != null
                val mrzRotated = mrzOutcome?.rotated ?: false
                val zoneState = engine.zoneState
                val characterCount = mrzOutcome?.characterCount ?: 0
                // The trace takes face, QR and zone data from the engine's zoneState; its quality
                // values are null when no document was found.
                val trace = FrameTrace(
                    traceTime,
                    documentResult.border,
                    documentDetected,
                    glareDetected,
                    fingerDetected,
                    sharp,
                    mrzFound,
                    mrzRotated,
                    zoneState.faceDetected,
                    zoneState.faceUpsideDown,
                    zoneState.qrCodeDetected,
                    zoneState.zoneCount,
                    zoneState.matchCount,
                    characterCount,
                    zoneState.zones,
                    quality?.sharpnessLevel,
                    quality?.sharpnessValue,
                    quality?.glareScore,
                    engine.statistics(),
                    engine.torchOn
                )
                // The measured time excludes evaluateFrame, which runs after this point.
                val processingTime = System.currentTimeMillis() - processStartTime
                Log.d("VIZrs", "Process frame took: $processingTime ms")
                val mrz = mrzOutcome?.value
                val rotated = mrzOutcome?.rotated ?: false
                evaluateFrame(
                    graphicsFrame,
                    FrameEvaluationResult(
                        frameStartTime, processingTime, documentResult, quality, mrz, rotated, trace, engine.zoneState
                    )
                )
            }
            // Releasing the busy flag lets the next frame use the engine.
            busy.set(false)
        }
    }

    /**
     * Calls are serialized on the processor's lock; the click plays only while soundEnabled is
     * true.
     */
    @Synchronized
    fun playShutterSound() {
        if (soundEnabled) {
            shutterSound.play(MediaActionSound.SHUTTER_CLICK)
        }
    }

    /**
     * Returns selection state to a fresh start. It drops a pending manual request, clears the
     * best-frame tracker and every frame-selector statistic and size, then finalizes the camera.
     * The engine, the configurations, captureStartTime and documentFirstSeenTime are left as they
     * are.
     */
    fun reset() {
        manualCaptureRequested = false
        val tracker = bestFrameTracker
        tracker.bestFrame = null
        tracker.firstGoodFrameTime = 0L
        tracker.improvementCount = null
        tracker.selectionDelay = null
        tracker.framesSinceStart = null
        val selector = frameSelectionState
        val sizes = selector.sizes
        sizes.previewSize = null
        sizes.processingSize = null
        sizes.overlaySize = null
        sizes.screenSize = null
        // The list's monitor is held while it is cleared, so other code that locks the list sees
        // either the full list or an empty one.
        synchronized(selector.entries) {
            selector.entries.clear()
        }
        selector.processingTimes.reset()
        selector.documentDetections.reset()
        selector.glareDetections.reset()
        selector.fingerDetections.reset()
        selector.sharpnessResults.reset()
        selector.mrzDetections.reset()
        selector.faceDetections.reset()
        selector.qrCodeDetections.reset()
        selector.mrzRotations.reset()
        selector.borderSizes.reset()
        selector.zoneCounts.reset()
        selector.characterCounts.reset()
        selector.acceptedFrames.count = 0
        selector.rejectedFrames.count = 0
        selector.lastEntry = null
        selector.selectionDelay = FrameSelectionDelay()
        // The camera is finalized last, after all selection state has been cleared.
        cameraController.finalizeCamera()
    }
}
