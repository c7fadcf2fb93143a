/*
 * Hosts a camera preview that looks for document pages and records each capture's outcome into a
 * ReadIDSession and into analytics. capturePage stores the session and callback, turns the request
 * into processor settings, logs a started event, and gives the deduplicated page configurations to
 * the VizFrameProcessor before starting the camera under the view tree's lifecycle. Lifecycle
 * events restart or reset the processor. ON_PAUSE and cancelRenriTix write a cancelled result
 * through storeVIZData, and the captureResultStored flag limits that to once per capture. Guidance
 * views supplied by the host are reparented into this layout and positioned by updateGuidanceFrame
 * from page metrics and rotations.
 */
package nl.galtatia.ocr.vizcapture.api

import overlay.OverlayView
import app.dispatch2.CapabilityChecker
import app.dispatch2.ViewPlacement
import app.support.MrzTypeResolver
import app.support.DisplayUtils
import tracedata.ImageSize
import camerapreview.DisplayChangeListener
import camerapreview.ScaleMode
import camerapreview.PreviewView
import resources.VIZCaptureViewStyleable
import app.valvono.CaptureSettings
import app.valvono.ElapsedTime
import app.valvono.MrzResult
import app.document2.AnalyticsReporter
import app.document2.ConsolidatedVizContributor
import app.document2.VizFrameProcessor
import app.document2.VizScript
import app.viz.startup.VizAnalyticsMapper
import app.viz.startup.VizEventFactory
import renritix.FrameProcessorOwner
import renritix.RenriTixSize
import renritix.PhysicalOrientationListener
import valvono.render.RenderScriptErrorHandler
import tracelog.Saver
import garratec.trace.FrameSelector
import testing.InternalTestConfiguration

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.SystemClock
import android.renderscript.RSInvalidStateException
import android.renderscript.RSRuntimeException
import android.renderscript.RenderScript
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.util.SizeF
import android.util.TypedValue
import android.view.Display
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.Keep
import androidx.core.hardware.display.DisplayManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

import java.io.ByteArrayOutputStream

import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.BaseEvent
import nl.galtatia.analytics.models.VizFinishedEvent
import nl.galtatia.analytics.models.VizStartedEvent
import nl.galtatia.logging.ImageType
import nl.galtatia.logging.data.VIZCaptureTrace
import nl.galtatia.mrtd.model.ConsolidatedIdentityData
import nl.galtatia.mrtd.model.Dimension
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.QRCodeType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.model.VIZCapture
import nl.galtatia.mrtd.model.VIZCaptureRequest
import nl.galtatia.mrtd.model.VIZCaptureResult
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.VIZOCRSession
import nl.galtatia.mrtd.model.VIZQRCodeSession
import nl.galtatia.ocr.engine.mrz.AllDataFactory
import nl.galtatia.ocr.vizcapture.model.OverlaySettings

@Keep
public class VIZCaptureView @JvmOverloads public constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), VisualDocumentCapture {

    /**
     * Options of the current capture. configureCaptureOptions sets it and cancelRenriTix clears
     * it. startRenriTix needs it to log the started event, and storeCancelledStatus stores nothing
     * while it is null.
     */
    internal var activeRequest: CaptureRequestConfiguration? = null
    /**
     * Created anew on each capturePage call for that call's session. storeCancelledStatus skips
     * storing while it is null.
     */
    internal var analyticsLogger: AnalyticsReporter? = null
    internal var callback: VisualDocumentCaptureCallback? = null
    /**
     * True while there is nothing left to store. It starts true, so a pause before any capture
     * stores nothing. startRenriTix sets it false, and storeVIZData sets it true again as its last
     * step.
     */
    private var captureResultStored = true
    /**
     * Uptime in milliseconds when the capture began. getCancelledAfter measures the cancelled
     * duration from it.
     */
    internal var captureStartTime: ElapsedTime? = null
    /**
     * Set when a capture starts and cleared only by cancelRenriTix. ON_RESUME restarts the camera
     * only while it is true, so stopRenriTix alone leaves it set.
     */
    private var captureStarted = false
    internal var documentFirstSeen: ElapsedTime? = null
    private var documentOverlay: View? = null
    private var guidanceFaceImagePlaceholder: View? = null
    private var guidanceIndicator: View? = null
    private var guidanceMRZPlaceholder: View? = null
    /**
     * Cleared by hideGuidanceViews and set by showGuidanceViews; those are the only writers in
     * this class.
     */
    internal var guidanceVisible = true
    private var shutterSoundEnabled = true
    internal var lastGuidanceFrameParameters: RenriTixSize? = null
    internal var lastGuidanceIndicatorVisibilityUpdate: ElapsedTime? = null
    internal var lastPhysicalOrientation: Int? = null
    internal var lastStatusUpdate: ElapsedTime? = null
    private var manualCaptureButton: View? = null
    /**
     * Remembers the last requested button state, so a button supplied later through
     * setManualCaptureButton starts with it.
     */
    private var manualCaptureButtonVisible = false
    /**
     * Filled from XML attributes and by the color and box setters. createProcessor hands this
     * instance to the processor.
     */
    private val overlaySettings = OverlaySettings()
    /**
     * One of 0, 90, 180 or 270, taken from the XML attribute. createProcessor and
     * updateGuidanceFrame combine it with the display rotation.
     */
    private var processRotation = 0
    internal var progressIndicator: VIZProgressIndicator? = null
    internal var readIDSession: ReadIDSession? = null
    /**
     * Read from XML before the processor exists. createProcessor copies it into
     * cameraController.ready.
     */
    private var touchToFocusEnabled: Boolean = false

    public var isTouchToFocusEnabled: Boolean
        get() = touchToFocusEnabled
        set(value) {
            // The processor must exist, so setting this in edit mode throws: the lateinit property
            // was never assigned there.
            val frameProcessor = this.processor
            touchToFocusEnabled = value
            // The flag is mirrored into cameraController.ready, the same field createProcessor
            // sets at startup.
            frameProcessor.cameraController.ready = value
        }

    /**
     * Kept as a single instance so that configureCaptureOptions and cancelRenriTix can cancel a
     * pending show with removeCallbacks.
     */
    private val captureButtonVisibleRunnable = Runnable { showManualCaptureButton(true) }

    /***
     * Gets the interval at which Capture Status Updates will be sent in milliseconds
     * @return The actual set interval
     */
    /***
     * Sets the interval in milliseconds between status updates notifying of the amount of
     * images and pages captured.
     *
     * @param milliseconds The amount of milliseconds between status updates. Defaults to 1000.
     */
    public var statusUpdateInterval: Long = 1000

    /**
     * Assigned in init only outside edit mode. Every member that touches it needs a real runtime
     * view.
     */
    internal lateinit var processor: VizFrameProcessor

    /**
     * Receives this view. It is enabled on ON_RESUME and disabled on ON_PAUSE.
     */
    private val physicalOrientationEventListener: PhysicalOrientationListener = PhysicalOrientationListener(context, this)

    /**
     * Installed as processor.callbackHolder when a capture starts and on ON_RESUME, and removed on
     * ON_PAUSE.
     */
    private val processorDelegate: FrameProcessorOwner = FrameProcessorOwner(context, this)

    /**
     * Registered with the DisplayManager on ON_RESUME and unregistered on ON_PAUSE.
     */
    private val displayListener: DisplayManager.DisplayListener = DisplayChangeListener(this, 1)

    /**
     * Runs posted work on the main looper: the manual-capture timer, the cancel callback and
     * display listener events.
     */
    internal val mainHandler: Handler = Handler(context.mainLooper)

    /**
     * @suppress
     */
    public var isShutterSoundEnabled: Boolean
        /**
         * Gets the currently shutter sound enablement for captured images.
         */
        get() = shutterSoundEnabled
        set(enabled) {
            shutterSoundEnabled = enabled
            // Forwarded straight to the processor, so this setter also needs the processor to
            // exist.
            processor.soundEnabled = enabled
        }

    public val isTorchOn: Boolean
        get() = processor.cameraController.isTorchOn

    public val isTorchAvailable: Boolean
        get() {
            // Uses the bound camera's flash info when a camera is bound. Before binding, it falls
            // back to the device's camera-flash system feature, which setTorchOn checks the same
            // way.
            val cameraController = processor.cameraController
            val cameraInfo = cameraController.cameraBinding?.camera?.cameraInfo
            if (cameraInfo != null) {
                return cameraInfo.flash.hasFlashUnit()
            }
            return cameraController.context.packageManager.hasSystemFeature("android.hardware.camera.flash")
        }

    public val previewWidth: Int
        get() = processor.cameraController.previewWidth

    public val previewHeight: Int
        get() = processor.cameraController.previewHeight

    /**
     * @suppress
     */
    public val traceLog: FrameSelector
        get() = processor.frameSelectionState

    init {
        // Attributes are read first because processRotation, overlaySettings, touchToFocusEnabled
        // and shutterSoundEnabled must hold their XML values when createProcessor copies them.
        // This block must also stay below the property initializers, since Kotlin runs those in
        // declaration order.
        setCustomAttributes(attrs, context)
        // Layout previews skip the camera pipeline, which leaves processor unassigned.
        if (!isInEditMode) {
            processor = createProcessor(context)
            checkForMLKitDependencies()
        }
    }

    private fun checkForMLKitDependencies() {}

    /**
     * @suppress
     */
    public override fun capturePage(configuration: RenriTixConfiguration, configurations: Array<RenriTixConfiguration>?, captureConfiguration: CaptureRequestConfiguration, readIDSession: ReadIDSession, callback: VisualDocumentCaptureCallback) {
        // Wraps each array entry and forwards to the list overload. A null array stays null there.
        capturePage(configuration, configurations?.map { AlternativeRenriTixConfiguration(it) }, captureConfiguration, readIDSession, callback)
    }

    public override fun capturePage(configuration: RenriTixConfiguration, alternativeConfigurations: List<AlternativeRenriTixConfiguration?>?, captureConfiguration: CaptureRequestConfiguration, readIDSession: ReadIDSession, callback: VisualDocumentCaptureCallback) {
        this.readIDSession = readIDSession
        // Only a stored Boolean true enables Vulkan. A missing key, or a value of another type,
        // yields false.
        processor.useVulkan = ReadIDSessionInternalStateProxy.getInternalState(
            readIDSession,
            "FeatureUseVulkan"
        ) as? Boolean == true
        this.callback = callback
        // A new reporter is created on every call, and creating it also bumps the stored VIZ
        // startup count.
        analyticsLogger = AnalyticsReporter(context, readIDSession)
            .apply { logger.increaseVizStartupCount(this@VIZCaptureView.context) }
        // The primary configuration goes first, so it stays at index 0 after distinct, which keeps
        // the first of equal entries. Null alternatives are dropped.
        val configurations = mutableListOf(AlternativeRenriTixConfiguration(configuration))
        if (alternativeConfigurations != null) {
            configurations.addAll(alternativeConfigurations.filterNotNull())
        }
        // Must run before startRenriTix, which reads activeRequest for the started event.
        configureCaptureOptions(captureConfiguration)
        startRenriTix(configurations.distinct())
    }

    /**
     * Arms the cancelled-status store, resets timing, logs a started event, and then starts the
     * camera with the given pages.
     */
    private fun startRenriTix(alternativePages: List<AlternativeRenriTixConfiguration>) {
        // If no pages require capture, we will stop the VIZ
        if (alternativePages.isEmpty()) {
            stopRenriTix()
            return
        } else {
            Log.i(TAG, "Configuring capture for page type: " + alternativePages[0].alternativeRenriTixConfiguration.description)
        }
        // From here on, a pause or a cancel writes a cancelled result once.
        captureResultStored = false
        captureStartTime = ElapsedTime(SystemClock.uptimeMillis())
        documentFirstSeen = null
        captureStarted = true
        val sessionId = readIDSession?.sessionId
        val context = this.context
        val captureRequest = activeRequest
        // The started event needs both values. If either is missing, the event is skipped but the
        // capture still starts.
        if (sessionId != null && captureRequest != null) {
            try {
                val eventType = BaseEvent.getTypeFor(
                    VizStartedEvent::class
                )
                val event = VizEventFactory.createStartedEvent(
                    AnalyticsManager.getBaseEventData(1, sessionId, eventType),
                    context,
                    captureRequest,
                    alternativePages
                )
                AnalyticsManager.addEvent(event)
            } catch (e: Exception) {
                // A failure to build or add the event is logged and reported for the session. It
                // does not stop the capture.
                Log.w(
                    "VizAnalyticsManager",
                    "Unable to log VizStartedEvent: " + e.message
                )
                AnalyticsManager.sendExceptionOccurredEvent(sessionId, e)
            }
        }
        // The processor accepts every page, but only pages whose captureDelay is exactly 0 go into
        // alternativePageConfigs, and storeCancelledStatus later reports that narrower list. For
        // example, pages with delays 0, 0 and 3000 give three acceptable pages and two
        // alternatives.
        processor.acceptablePageConfigs = alternativePages
        processor.alternativePageConfigs = alternativePages.filter { it.captureDelay == 0L }.map {
            it.alternativeRenriTixConfiguration
        }
        processor.callbackHolder = processorDelegate
        // Set to true here, the same value resumeFrameProcessing writes. stopRenriTix and
        // suspendFrameProcessing write false.
        processor.capturePaused = true
        // Throws IllegalStateException when the view has no lifecycle owner in its tree.
        processor.startCamera(requireLifecycleOwner())
    }

    /**
     * Stops looking for pages
     */
    public fun stopRenriTix() {
        Log.i(TAG, "Stop looking for pages")
        // Only the processor flag and the torch change. activeRequest, the callback and
        // captureStarted keep their values.
        processor.capturePaused = false
        setTorchOn(false)
    }

    private fun configureCaptureOptions(captureOptions: CaptureRequestConfiguration) {
        activeRequest = captureOptions
        processor.captureSettings = captureOptions.toCaptureSettings()
        // Drops any timer from an earlier request, so at most one show is pending. A null
        // allowManualCaptureAfter leaves the button to showManualCaptureButton alone.
        mainHandler.removeCallbacks(captureButtonVisibleRunnable)
        captureOptions.allowManualCaptureAfter?.let { delay ->
            mainHandler.postDelayed(captureButtonVisibleRunnable, delay)
        }
    }

    private fun createProcessor(context: Context): VizFrameProcessor {
        // Create and add view
        val previewView = PreviewView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
        previewView.scaleType = ScaleMode.FIT_CENTER

        val overlayView = ImageView(context).apply {
            visibility = GONE
            scaleType = ImageView.ScaleType.FIT_CENTER
        }.also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }

        val textureView = TextureView(context).apply { isOpaque = false }.also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }

        val overlay = OverlayView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }

        // On a rotation-mismatched device the processor gets 90 less, so a processRotation of 0
        // becomes -90 and 90 becomes 0.
        val rotation = if (DisplayUtils.isRotationMismatched(context)) processRotation - 90 else processRotation

        // Initialize the processor
        val processor = VizFrameProcessor(context, previewView, overlayView, textureView, overlay, rotation)
        processor.overlaySettings = overlaySettings
        // The settings are applied on the processor's executor rather than on the calling thread.
        processor.executor.execute { processor.applyOverlaySettings(overlaySettings) }
        // Copies the attribute-derived flags that the property setters would otherwise push.
        processor.cameraController.ready = touchToFocusEnabled
        processor.soundEnabled = shutterSoundEnabled

        return processor
    }

    /**
     * Returns null when there is no result or the result has no machine readable zone. Otherwise
     * the MRZ lines are joined with newline characters into one string.
     */
    private fun createVizOcrSession(captureResult: CaptureResult?): VIZOCRSession? {
        return captureResult?.machineReadableZone?.let { mrz ->
            VIZOCRSession.withMRZ(
                MrzTypeResolver.toMrzType(mrz),
                mrz.lines.joinToString(separator = "\n")
            )
        }
    }

    /**
     * Only a cancelled completion with a known start time yields a duration, measured on the
     * uptime clock. Success, failure or a missing start time give null.
     */
    private fun getCancelledAfter(captureStartTime: ElapsedTime?, completion: CaptureCompletion): Long? {
        return if (captureStartTime != null && completion == CaptureCompletion.CANCELLED) {
            ElapsedTime(SystemClock.uptimeMillis()).elapsedSince(captureStartTime)
        } else null
    }

    public fun hideGuidanceViews() {
        // Only the three guidance views are hidden; the document overlay keeps its visibility.
        guidanceVisible = false
        if (guidanceIndicator != null) {
            guidanceIndicator!!.visibility = GONE
        }
        if (guidanceFaceImagePlaceholder != null) {
            guidanceFaceImagePlaceholder!!.visibility = GONE
        }
        if (guidanceMRZPlaceholder != null) {
            guidanceMRZPlaceholder!!.visibility = GONE
        }
    }

    /**
     * @suppress
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Layout previews have no processor, so nothing is wired up.
        if (isInEditMode) {
            return
        }

        // Set up display manager
        val manager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // Throws when the view is attached outside a lifecycle-aware Fragment or Activity.
        val lifecycleOwner = requireLifecycleOwner()
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Reinstalls what ON_PAUSE removed, so frames and the overlay reach this view
                // again after a resume.
                processor.callbackHolder = processorDelegate
                processor.overlayView = documentOverlay

                // Restarts the camera only for a capture that was started and not cancelled.
                if (captureStarted) {
                    processor.startCamera(lifecycleOwner)
                }

                // Register listener for orientation changes
                manager.registerDisplayListener(displayListener, mainHandler)
                physicalOrientationEventListener.enable()
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                // Stores the cancelled result before processor.reset, reading the processor's last
                // MRZ text and frame selection state first. A capture already stored is skipped.
                storeCancelledStatus()
                processor.reset()
                processor.callbackHolder = null
                processor.overlayView = null

                // Remove unused listeners
                manager.unregisterDisplayListener(displayListener)
                physicalOrientationEventListener.disable()
            }
        })
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (!isInEditMode) {
            val frameProcessor = this.processor
            // The layout refresh runs on the processor's handler, not on the UI thread.
            frameProcessor.handler.post { frameProcessor.updatePreviewLayout() }
            val displayRotation = DisplayUtils.getRotationDegrees(display)
            // Flag the processor when the display rotation changed
            if (this.processor.displayRotation != displayRotation) {
                this.processor.displayRotation = displayRotation
                this.processor.rotationChanged = true
            }
        }
    }

    /**
     * Swaps a host-supplied guidance view into this layout. The old view is removed, and the new
     * one is detached from any previous parent and added with zero size until updateGuidanceFrame
     * places it. A null replacement only removes the old view and returns null.
     */
    private fun prepareGuidanceView(
        replace: View?, with: View?
    ): View? {
        if (replace != null) {
            removeView(replace)
        }
        if (with != null) {
            // Remove view from current parent if it has one
            if (with.parent is ViewGroup) {
                val parent = with.parent as ViewGroup
                parent.removeView(with)
            }

            // Create visible View which we can place above the capture view
            with.layoutParams = LayoutParams(0, 0)
            // Added last, so it is drawn above the camera layers created in createProcessor.
            addView(with)
            return with
        }
        return with
    }

    /**
     * findViewTreeLifecycleOwner walks up the view tree. Without an owner the camera cannot be
     * bound to a lifecycle, so this throws.
     */
    private fun requireLifecycleOwner(): LifecycleOwner = findViewTreeLifecycleOwner()
        ?: throw IllegalStateException("VIZCaptureView requires a lifecycle-aware Fragment or Activity")

    /**
     * Reads the styled attributes into fields and overlaySettings. Out-of-range values are ignored
     * and the defaults stay. The typed array is recycled in finally, even if a read throws.
     */
    private fun setCustomAttributes(attrs: AttributeSet?, context: Context) {
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, VIZCaptureViewStyleable.VIZCaptureView, 0, 0)
            try {
                val rotation = typedArray.getInteger(VIZCaptureViewStyleable.VIZCaptureView_vizcapture_process_rotation, 0)
                // Any other value, such as 45, leaves processRotation at 0.
                if (rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270) {
                    processRotation = rotation
                }

                val guidanceIndicatorPercentage = typedArray.getInt(
                    VIZCaptureViewStyleable.VIZCaptureView_vizcapture_guidance_indicator_percentage,
                    overlaySettings.guidanceIndicatorPercentage
                )
                // Accepts 0 through 100. Outside that range the OverlaySettings default stays,
                // whereas setGuidanceIndicatorPercentage throws.
                if (guidanceIndicatorPercentage >= 0 && guidanceIndicatorPercentage < 101) {
                    overlaySettings.guidanceIndicatorPercentage = guidanceIndicatorPercentage
                }

                overlaySettings.guidanceIndicatorCornerRadius = typedArray.getDimensionPixelSize(
                    VIZCaptureViewStyleable.VIZCaptureView_vizcapture_guidance_indicator_corner_radius,
                    0
                )

                val deprecated = typedArray.getInt(VIZCaptureViewStyleable.VIZCaptureView_vizcapture_status_update_frequency, -1)
                val status = typedArray.getInt(VIZCaptureViewStyleable.VIZCaptureView_vizcapture_status_update_interval, -1)

                // The newer interval attribute wins. The older frequency is used only when the
                // interval is absent or negative, and then a warning is logged. With neither set,
                // or both negative, the 1000 default stays.
                if (status > -1) {
                    statusUpdateInterval = status.toLong()
                } else if (deprecated > -1) {
                    statusUpdateInterval = deprecated.toLong()
                    Log.w(TAG, "VIZCaptureView.statusUpdateFrequency is deprecated. Use VIZCaptureView.statusUpdateInterval instead.")
                }

                // Each attribute defaults to the current OverlaySettings value, so absent
                // attributes change nothing.
                overlaySettings.showBoxes = typedArray.getBoolean(VIZCaptureViewStyleable.VIZCaptureView_vizcapture_show_boxes, overlaySettings.showBoxes)
                overlaySettings.boxColor = typedArray.getColor(VIZCaptureViewStyleable.VIZCaptureView_vizcapture_box_color, overlaySettings.boxColor)
                overlaySettings.showOverallBox = typedArray.getBoolean(VIZCaptureViewStyleable.VIZCaptureView_vizcapture_show_overall_box, overlaySettings.showOverallBox)
                overlaySettings.overallBoxColor = typedArray.getColor(VIZCaptureViewStyleable.VIZCaptureView_vizcapture_overall_box_color, overlaySettings.overallBoxColor)
                overlaySettings.showLetters = typedArray.getBoolean(VIZCaptureViewStyleable.VIZCaptureView_vizcapture_show_letters, overlaySettings.showLetters)
                overlaySettings.letterColor = typedArray.getColor(VIZCaptureViewStyleable.VIZCaptureView_vizcapture_letter_color, overlaySettings.letterColor)

                // Written only to the backing fields, since the processor does not exist yet;
                // createProcessor reads them.
                touchToFocusEnabled = typedArray.getBoolean(VIZCaptureViewStyleable.VIZCaptureView_vizcapture_touch_to_focus_enabled, touchToFocusEnabled)

                shutterSoundEnabled = typedArray.getBoolean(VIZCaptureViewStyleable.VIZCaptureView_vizcapture_shutter_sound_enabled, shutterSoundEnabled)
            } finally {
                typedArray.recycle()
            }
        }
    }

    /**
     * Like the other overlay setters, this only writes overlaySettings and makes no call into the
     * processor.
     */
    public fun setBoxColor(@ColorInt color: Int) {
        overlaySettings.boxColor = color
    }

    /**
     * The overlay starts invisible and is handed to the processor. ON_RESUME hands it over again,
     * and ON_PAUSE clears the processor's reference. Passing null removes the current overlay.
     */
    public fun setDocumentOverlay(overlay: View?) {
        documentOverlay = prepareGuidanceView(documentOverlay, overlay)
        documentOverlay?.visibility = INVISIBLE
        processor.overlayView = overlay
    }

    public fun setGuidanceFaceImagePlaceholder(newGuidanceFaceImagePlaceholder: View) {
        guidanceFaceImagePlaceholder = prepareGuidanceView(guidanceFaceImagePlaceholder, newGuidanceFaceImagePlaceholder)
    }

    public fun setGuidanceIndicator(newGuidanceIndicator: View) {
        guidanceIndicator = prepareGuidanceView(guidanceIndicator, newGuidanceIndicator)
    }

    /**
     * Takes a pixel radius with no range check, unlike the percentage setter.
     */
    public fun setGuidanceIndicatorCornerRadius(cornerRadius: Int) {
        overlaySettings.guidanceIndicatorCornerRadius = cornerRadius
    }

    public fun setGuidanceIndicatorPercentage(percentage: Int) {
        // The valid range is 0 to 100 inclusive. A value of 101 or -1 throws
        // IllegalArgumentException and leaves the setting unchanged.
        if (percentage < 0 || percentage >= 101) {
            throw IllegalArgumentException("GuidanceIndicatorPercentage should be >= 0 && <= 100")
        }
        overlaySettings.guidanceIndicatorPercentage = percentage
    }

    public fun setGuidanceMRZPlaceholder(newGuidanceMRZPlaceholder: View) {
        guidanceMRZPlaceholder = prepareGuidanceView(guidanceMRZPlaceholder, newGuidanceMRZPlaceholder)
    }

    /**
     * @suppress
     */
    public fun setInternalTestConfiguration(internalTestConfiguration: InternalTestConfiguration) {
        processor.cameraController.throwUnsupported()
    }

    public fun setProgressIndicator(progressIndicator: VIZProgressIndicator?) {
        this.progressIndicator = progressIndicator
    }

    public fun setLetterColor(@ColorInt color: Int) {
        overlaySettings.letterColor = color
    }

    /**
     * The button is not added to this layout; the host places it. Its visibility follows the last
     * showManualCaptureButton state, and a click sets processor.manualCaptureRequest.
     */
    public fun setManualCaptureButton(manualCaptureButton: View?) {
        this.manualCaptureButton = manualCaptureButton
        manualCaptureButton?.visibility = if (manualCaptureButtonVisible) VISIBLE else GONE
        manualCaptureButton?.setOnClickListener { processor.manualCaptureRequest = true }
    }

    public fun setOverallBoxColor(@ColorInt color: Int) {
        overlaySettings.overallBoxColor = color
    }

    public fun setShowBoxes(showBoxes: Boolean) {
        overlaySettings.showBoxes = showBoxes
    }

    public fun setShowLetters(showLetters: Boolean) {
        overlaySettings.showLetters = showLetters
    }

    public fun setShowOverallBox(showOverallBox: Boolean) {
        overlaySettings.showOverallBox = showOverallBox
    }

    /**
     * Before a camera is bound there is no cameraControl, so nothing happens and
     * cameraController.isTorchOn keeps its old value. Without a flash unit the call is ignored as
     * well.
     */
    public fun setTorchOn(on: Boolean) {
        val cameraController = processor.cameraController
        val cameraInfo = cameraController.cameraBinding?.camera?.cameraInfo
        val torchAvailable = if (cameraInfo != null) {
            cameraInfo.flash.hasFlashUnit()
        } else {
            cameraController.context.packageManager.hasSystemFeature("android.hardware.camera.flash")
        }
        if (torchAvailable) {
            val cameraControl = cameraController.cameraBinding?.camera?.cameraControl
            if (cameraControl != null) {
                // The controller's flag is set before enableTorch, so isTorchOn reports the
                // requested state at once.
                cameraController.isTorchOn = on
                cameraControl.enableTorch(on)
            }
        }
    }

    public fun showGuidanceViews() {
        // Re-applies the last stored frame parameters. Before any are stored, only the flag
        // changes.
        guidanceVisible = true
        lastGuidanceFrameParameters?.let {
            updateGuidanceFrame(it.size, it.pageConfiguration)
        }
    }

    /**
     * The state is also kept in manualCaptureButtonVisible, so it carries over to a later
     * setManualCaptureButton. The delayed runnable calls this with true.
     */
    public fun showManualCaptureButton(visible: Boolean) {
        manualCaptureButton?.visibility = if (visible) VISIBLE else GONE
        manualCaptureButtonVisible = visible
    }

    /**
     * Writes a cancelled capture once, using the processor's alternative pages and last frame
     * state. If the session, reporter or request is missing, it returns without storing and the
     * flag stays false, so a later call tries again.
     */
    private fun storeCancelledStatus() {
        if (!captureResultStored) {
            storeVIZData(
                readIDSession ?: return,
                analyticsLogger ?: return,
                null,
                activeRequest ?: return,
                processor.alternativePageConfigs,
                CaptureCompletion.CANCELLED,
                processor.lastMrzText,
                processor.frameSelectionState
            )
        }
    }

    /**
     * Creates the session's ConsolidatedIdentityData on first use, so it exists even when there is
     * no MRZ. A parse failure in the contributor is logged and swallowed, and the capture is still
     * stored.
     */
    private fun storeConsolidatedData(readIDSession: ReadIDSession, vizOcr: VIZOCRSession?) {
        val consolidatedIdentityData = readIDSession.consolidatedIdentityData
                ?: ConsolidatedIdentityData().also { readIDSession.consolidatedIdentityData = it }

        vizOcr?.mrzType?.let {
            try {
                ConsolidatedVizContributor.contributeMrz(consolidatedIdentityData, it, vizOcr.mrz)
            } catch (e: Exception) {
                Log.w("ConsolidatedVIZContributor", "MRZ could not be parsed, probably not a valid MRZ")
            }
        }
    }

    /**
     * Records one finished capture in order: MRZ into the consolidated data, scores into session
     * state, a finished analytics event, a capture log with image and trace, device orientation,
     * and finally version, compute framework reporting and log sending. With no result and no
     * include page types there is no page configuration, so only the final block runs.
     */
    public fun storeVIZData(
        readIDSession: ReadIDSession,
        analyticsLogger: AnalyticsReporter,
        captureResult: CaptureResult?,
        captureOptions: CaptureRequestConfiguration,
        includePageTypes: List<RenriTixConfiguration>,
        completion: CaptureCompletion,
        customValidator: String?,
        frameSelectionState: FrameSelector?
    ) {
        storeConsolidatedData(readIDSession, createVizOcrSession(captureResult))
        // A cancelled capture has no result, so the first included page is used as the page
        // configuration. An empty list gives null.
        val pageConfiguration = captureResult?.renriTixConfiguration ?: includePageTypes.firstOrNull()
        if (pageConfiguration != null) {
            // Scores exist only when the zone is an MrzResult. Otherwise null is written under the
            // page type's key.
            storeVizScores(pageConfiguration, readIDSession, (captureResult?.machineReadableZone as? MrzResult)?.vizScores)

            //region Viz Analytics
            run {
                val sessionId = readIDSession.sessionId
                val cancelledAfter = getCancelledAfter(captureStartTime, completion)
                val context = context
                val lastOrientation = lastPhysicalOrientation
                val useVulkan = processor.useVulkan
                // Event failures are logged and reported for the session, and they don't stop the
                // capture log below.
                try {
                    val eventType = BaseEvent.getTypeFor(
                        VizFinishedEvent::class
                    )
                    val event = VizAnalyticsMapper.createFinishedEvent(
                        AnalyticsManager.getBaseEventData(1, sessionId, eventType),
                        pageConfiguration,
                        completion,
                        cancelledAfter,
                        frameSelectionState,
                        captureResult,
                        useVulkan,
                        context,
                        lastOrientation,
                        customValidator
                    )
                    AnalyticsManager.addEvent(event)
                } catch (e: Exception) {
                    Log.w("VizAnalyticsManager", "Unable to send VizFinishedEvent: " + e.message)
                    AnalyticsManager.sendExceptionOccurredEvent(sessionId, e)
                }
            }
            //endregion

            //region Analytics Capture
            run {
                val cancelledAfter = getCancelledAfter(captureStartTime, completion)
                val context = context
                val lastOrientation = lastPhysicalOrientation
                // Log scan completion event to analytics
                val type = when (pageConfiguration.pageType) {
                    PageType.BACK -> ImageType.BACK
                    PageType.FRONT -> ImageType.FRONT
                    PageType.CUSTOM -> ImageType.CUSTOM
                }
                val documentSize = captureResult?.documentImage?.run {
                    // Dimension is built with height first, then width, both taken from the
                    // bitmap.
                    Dimension(height, width)
                }
                val captureResultA = VIZCaptureResult(
                    captureResult?.renriTixConfiguration?.description,
                    captureResult?.documentFirstSeenAfter,
                    captureResult?.documentCapturedAfter,
                    captureResult?.numberOfFullResAttempts,
                    documentSize
                )
                val captureRequest = VIZCaptureRequest(
                    captureOptions.description,
                    captureOptions.hasCaptureOption(CaptureRequestOption.REQUIRE_SHARP_IMAGE),
                    captureOptions.hasCaptureOption(CaptureRequestOption.REQUIRE_NO_GLARE_ON_DOCUMENT),
                    captureOptions.hasCaptureOption(CaptureRequestOption.REQUIRE_NO_FINGER_ON_DOCUMENT),
                    captureOptions.hasCaptureOption(CaptureRequestOption.REQUIRE_MRZ),
                    captureOptions.hasCaptureOption(CaptureRequestOption.REQUIRE_FACE_IMAGE),
                    captureOptions.hasCaptureOption(CaptureRequestOption.REQUIRE_QR_CODE),
                    captureOptions.hasCaptureOption(CaptureRequestOption.ALLOW_LOWERING_QUALITY_REQUIREMENTS),
                    captureOptions.hasCaptureOption(CaptureRequestOption.ALLOW_DISREGARDING_FACE_IMAGE_REQUIREMENT),
                    captureOptions.hasCaptureOption(CaptureRequestOption.ALLOW_DISREGARDING_MRZ_REQUIREMENT),
                    captureOptions.hasCaptureOption(CaptureRequestOption.ALLOW_DISREGARDING_QR_CODE_REQUIREMENT),
                    when (captureOptions.mrzValidation) {
                        MRZValidation.NO_VALIDATION -> VIZCaptureRequest.MRZValidation.NO_VALIDATION
                        MRZValidation.ACCESS_CONTROL -> VIZCaptureRequest.MRZValidation.ACCESS_CONTROL
                        MRZValidation.FULL -> VIZCaptureRequest.MRZValidation.FULL
                    },
                    captureOptions.allowManualCaptureAfter
                )
                val includedPageTypes = includePageTypes
                        .map { includePageType -> includePageType.description }
                // Any completion other than SUCCESS or CANCELLED is logged as FAILURE.
                val captureCompletion: VIZCapture.Completion = when (completion) {
                    CaptureCompletion.SUCCESS -> VIZCapture.Completion.SUCCESS
                    CaptureCompletion.CANCELLED -> VIZCapture.Completion.CANCELLED
                    else -> VIZCapture.Completion.FAILURE
                }
                val capture = VIZCapture(
                    captureRequest, includedPageTypes, captureResultA, captureCompletion, null, cancelledAfter
                )
                // This is the same MRZ session that createVizOcrSession builds for the
                // consolidated data.
                val vizOcr: VIZOCRSession? = if (captureResult?.machineReadableZone != null) {
                    VIZOCRSession.withMRZ(
                        MrzTypeResolver.toMrzType(captureResult.machineReadableZone!!),
                        captureResult.machineReadableZone!!.lines.joinToString("\n")
                    )
                } else null
                // Built only for a non-null result, which must then carry a documentImage, since
                // the !! below throws otherwise.
                val captureImage: VIZImage? = captureResult?.run {
                    val qrSession = qrCodeResult?.value?.let { value ->
                        val qrCodeValidation = if (qrCodeResult?.validation === QRCodeValidation.DUTCH_BSN) QRCodeType.DUTCH_BSN else QRCodeType.UNKNOWN
                        VIZQRCodeSession(qrCodeValidation, value)
                    }
                    val imageData: ByteArray
                    val imageDataType: Image.ImageDataType?
                    val b = ByteArrayOutputStream()
                    // The bitmap is encoded as JPEG at quality 90 into memory. The Image keeps the
                    // bitmap's own width and height.
                    documentImage!!.compress(Bitmap.CompressFormat.JPEG, 90, b)
                    imageData = b.toByteArray()
                    imageDataType = Image.ImageDataType.TYPE_JPEG
                    val image = Image(
                        documentImage!!.width, documentImage!!.height, imageDataType, imageData
                    )
                    VIZImage(
                        renriTixConfiguration?.description,
                        captureMode,
                        qualityCriteria,
                        features,
                        image,
                        vizOcr,
                        qrSession
                    )
                }
                val fastCaptureMode = captureOptions.hasCaptureOption(CaptureRequestOption.FAST_CAPTURE_MODE)
                // Present only for an MrzResult. Its first part becomes a float array, and the
                // second part is passed as is.
                val lineScores = (captureResult?.machineReadableZone as? MrzResult)?.let { VizAnalyticsMapper.toLineScores(it) }
                // Filled only when AllDataFactory reports that it can build from this zone;
                // otherwise null.
                val allDataCustomValidator = captureResult?.machineReadableZone?.let {
                    AllDataFactory().run {
                        if (this.canCreate(it))
                            create(it).customValidator
                        else
                            null
                    }
                }
                // Logged under the page's image type. The image is null when there was no result.
                analyticsLogger.logger.logVIZCapture(
                    type,
                    capture,
                    captureImage,
                    fastCaptureMode,
                    lineScores?.first?.toFloatArray(),
                    lineScores?.second,
                    allDataCustomValidator
                )
                // A trace is logged only when frame selection state was passed in. Its completion
                // is set to this capture's outcome first.
                frameSelectionState?.let { state ->
                    state.sdkHelper.captureCompletion = completion
                    val trace = VIZCaptureTrace()
                    val previewResolution = state.sdkHelper.previewResolution as ImageSize?
                    trace.previewResolution = previewResolution?.let {
                        nl.galtatia.logging.data.Dimension.of(it.width, it.height)
                    }
                    trace.torchOnTime = state.torch.value
                    trace.torchOn = state.torch.enabled
                    trace.documentDetectedTime = state.documentDetected.value
                    trace.glareDetectedTime = state.glareDetected.value
                    trace.fingerDetectedTime = state.fingerDetected.value
                    trace.sharpDocumentTime = state.sharpDocument.value
                    trace.mrzDetectedTime = state.mrzDetected.value
                    trace.mrzValidTime = state.mrzValid.value
                    trace.faceImageDetectedTime = state.faceImageDetected.value
                    trace.qrDetectedTime = state.qrDetected.value
                    trace.qrValidTime = state.qrValid.value
                    trace.multipleFacesDetectedTime = state.multipleFacesDetected.value
                    trace.multipleQRCodesDetectedTime = state.multipleQRCodesDetected.value
                    trace.maxFaceCount = state.maxFaceCount.value
                    trace.maxQRCodeCount = state.maxQRCodeCount.value
                    // The frame list is copied under its own lock, so the averaging and
                    // serializing below iterate a snapshot rather than a list that may be changed
                    // elsewhere under that lock.
                    val frames = synchronized(state.frames) { ArrayList(state.frames) }
                    trace.averageFrameProcessingTime = FrameSelector.averageProcessingTime(frames)
                    // Scores are taken from the most recent completed frame
                    frames.lastOrNull { it.complete }?.let { frame ->
                        trace.faceCount = frame.analysis.faceCount
                        trace.qrCodeCount = frame.analysis.qrCodeCount
                        trace.batterySavingOrLowPowerMode = frame.analysis.battery.lowPowerMode
                        trace.batteryLevel = frame.analysis.battery.level.toFloat()
                        trace.sharpnessScore1 = frame.analysis.sharpnessScore1?.toFloat()
                        trace.sharpnessScore2 = frame.analysis.sharpnessScore2
                        trace.glareScore = frame.analysis.glareScore
                    }
                    // Serializes the helper state together with the same snapshot, so the trace
                    // log and the averages describe the same frames. If no frame is complete, the
                    // face, QR, battery, sharpness and glare fields keep their VIZCaptureTrace
                    // defaults.
                    trace.vizTraceLog = Saver(state.sdkHelper, frames).serialize()
                    trace.frameSelectionDelay = state.frameSelectionDelay
                    analyticsLogger.logger.log(type, trace)
                }
                // Screen orientation comes from the default display's rotation at store time, and
                // physical orientation from the last sensor reading.
                val orientation = VizAnalyticsMapper.orientationFromRotation(
                    context,
                    DisplayUtils.getRotationDegrees(DisplayManagerCompat.getInstance(context).getDisplay(Display.DEFAULT_DISPLAY))
                )
                val physicalOrientation = VizAnalyticsMapper.orientationFromSensor(
                    context,
                    lastOrientation
                )
                analyticsLogger.logger.logVIZDeviceOrientation(
                    type,
                    AnalyticsReporter.toOrientation(orientation),
                    AnalyticsReporter.toOrientation(physicalOrientation)
                )
            }
            //endregion

        }
        // Runs on every store, even when no page configuration was found, and ends with sendLogs.
        analyticsLogger.also {
            it.logger.logOcrVersion(
                "4.113.0", "4.113.0", customValidator
            )
            it.reportComputeFrameworks(context, processor.useVulkan)
            it.sendLogs()
        }
        // Set last, so a second store for the same capture (for example ON_PAUSE after
        // cancelRenriTix) is skipped by storeCancelledStatus.
        captureResultStored = true
    }

    /**
     * Each page type writes its own key, so front and back scores are kept side by side. A null
     * score array is written as null.
     */
    private fun storeVizScores(renriTixConfiguration: RenriTixConfiguration, session: ReadIDSession, vizScores: Array<FloatArray>?) {
        val key = when (renriTixConfiguration.pageType) {
            PageType.FRONT -> VIZ_SCORES_FRONT
            PageType.BACK -> VIZ_SCORES_BACK
            PageType.CUSTOM -> VIZ_SCORES_CUSTOM
        }
        ReadIDSessionInternalStateProxy.setInternalState(session, key, vizScores)
    }

    /**
     * The positional arguments must keep the CaptureSettings constructor order. Each of the five
     * numeric values is passed only when its allow option is set, otherwise null.
     * ALLOW_LOWERING_QUALITY_REQUIREMENTS controls both 9000 and 5000.
     */
    private fun CaptureRequestConfiguration.toCaptureSettings(): CaptureSettings {
        return CaptureSettings(
            hasCaptureOption(CaptureRequestOption.FAST_CAPTURE_MODE),
            hasCaptureOption(CaptureRequestOption.REQUIRE_NO_GLARE_ON_DOCUMENT),
            hasCaptureOption(CaptureRequestOption.REQUIRE_NO_FINGER_ON_DOCUMENT),
            hasCaptureOption(CaptureRequestOption.REQUIRE_SHARP_IMAGE),
            hasCaptureOption(CaptureRequestOption.REQUIRE_MRZ),
            hasCaptureOption(CaptureRequestOption.REQUIRE_QR_CODE),
            hasCaptureOption(CaptureRequestOption.REQUIRE_FACE_IMAGE),
            if (hasCaptureOption(CaptureRequestOption.ALLOW_LOWERING_QUALITY_REQUIREMENTS)) 9000L else null,
            if (hasCaptureOption(CaptureRequestOption.ALLOW_LOWERING_QUALITY_REQUIREMENTS)) 5000L else null,
            if (hasCaptureOption(CaptureRequestOption.ALLOW_DISREGARDING_FACE_IMAGE_REQUIREMENT)) 20000L else null,
            if (hasCaptureOption(CaptureRequestOption.ALLOW_DISREGARDING_MRZ_REQUIREMENT)) 15000L else null,
            if (hasCaptureOption(CaptureRequestOption.ALLOW_DISREGARDING_QR_CODE_REQUIREMENT)) 15000L else null,
            mrzValidation
        )
    }

    /**
     * Sizes the guidance indicator as a percentage of the preview, scaled to the page's physical
     * aspect, and centers it in this view. It then places the face and MRZ placeholders inside it
     * from the page metrics. A non-null config with pageMetrics is required, because the !!
     * accesses throw otherwise. Without an indicator, nothing is placed.
     */
    public fun updateGuidanceFrame(previewSize: SizeF, captureConfig: RenriTixConfiguration?) {
        val guidanceIndicator = guidanceIndicator ?: return
        val displayRotation = DisplayUtils.getRotationDegrees(display)
        // The % operator binds tighter than -, so only the display rotation is reduced mod 180.
        // Example: processRotation 0 with display 90, not mismatched, gives (0 - 90 + 360) % 360 =
        // 270. Mismatched with display 0, it also gives (0 - 90 + 360) % 360 = 270.
        val contentRotation = if (DisplayUtils.isRotationMismatched(context)) {
            (processRotation - (displayRotation + 90) % 180 + 360) % 360
        } else {
            (processRotation - displayRotation % 180 + 360) % 360
        }
        val guidanceFace = guidanceFaceImagePlaceholder
        val guidanceMRZ = guidanceMRZPlaceholder
        val canvasWidth = width
        val canvasHeight = height
        val percentage = overlaySettings.guidanceIndicatorPercentage / 100f
        // At 90 or 270 the axes swap, so the canvas and preview widths and heights trade places
        // for every size computed below.
        val flipped = contentRotation % 180 == 90
        val ratioW = (if (flipped) canvasHeight else canvasWidth).toFloat()
        val ratioH = (if (flipped) canvasWidth else canvasHeight).toFloat()
        val scaledPreviewWidth = if (flipped) previewSize.height else previewSize.width
        val scaledPreviewHeight = if (flipped) previewSize.width else previewSize.height
        val desiredWidth = captureConfig!!.pageMetrics!!.physicalSize.width
        val desiredHeight = captureConfig.pageMetrics!!.physicalSize.height
        // The smaller axis ratio keeps the whole page inside the preview. Example: preview 1080 by
        // 1920, page 86 by 54, percentage 90. The ratio is min(12.56, 35.56) = 12.56, giving a 972
        // by 610 box at left 54, top 655 in a 1080 by 1920 view.
        val targetRatio = Math.min(scaledPreviewWidth / desiredWidth, scaledPreviewHeight / desiredHeight)
        val width = (desiredWidth * percentage * targetRatio).toInt()
        val height = (desiredHeight * percentage * targetRatio).toInt()
        val left = (ratioW.toInt() - width) / 2
        val top = (ratioH.toInt() - height) / 2
        val right = left + width
        val bottom = top + height
        val guidance = Rect(left, top, right, bottom)
        // The box is given in unrotated canvas coordinates and is passed together with
        // contentRotation and that canvas size.
        ViewPlacement.placeRotatedView(guidanceIndicator, guidance, contentRotation, ratioW.toInt(), ratioH.toInt())

        // Position face image
        if (guidanceFace != null) {
            // Pages without a face image hide the placeholder.
            if (!captureConfig.hasRenriTixOption(RenriTixOption.HAS_FACE_IMAGE)) {
                guidanceFace.visibility = GONE
            } else {
                // Only the first listed face area is used. An area whose right and bottom both
                // equal the page size gives a null area.
                val area = captureConfig.pageMetrics!!.faceImages.firstOrNull()?.let { face ->
                    if (face.area.right != captureConfig.pageMetrics!!.physicalSize.width || face.area.bottom != captureConfig.pageMetrics!!.physicalSize.height) {
                        val faceSize = face.size
                        // The scale is guidance pixels per unit of page width, so face metrics map
                        // onto the guidance box that is already sized.
                        val scale = guidance.width() / captureConfig.pageMetrics!!.physicalSize.width
                        val faceArea = ViewPlacement.toScaledRect(face.area, scale, guidance.left, guidance.top)
                        // Adding 0.5 before truncation rounds to the nearest integer, so 12.6
                        // becomes 13. The face is then centered inside its scaled area by
                        // splitting the leftover margin in half on each side.
                        val scaledFaceWidth = (faceSize.width * scale + 0.5f).toInt()
                        val scaledFaceHeight = (faceSize.height * scale + 0.5f).toInt()
                        val faceMarginWidth = (faceArea.width() - scaledFaceWidth) / 2
                        val faceMarginHeight = (faceArea.height() - scaledFaceHeight) / 2
                        val faceLeft = faceArea.left + faceMarginWidth
                        val faceTop = faceArea.top + faceMarginHeight
                        val faceRight = faceLeft + scaledFaceWidth
                        val faceBottom = faceTop + scaledFaceHeight
                        Rect(faceLeft, faceTop, faceRight, faceBottom)
                    } else null
                }
                ViewPlacement.placeRotatedView(guidanceFace, area, contentRotation, ratioW.toInt(), ratioH.toInt())
            }
        }

        // Position MRZ
        if (guidanceMRZ != null) {
            if (!captureConfig.hasRenriTixOption(RenriTixOption.HAS_MRZ)) {
                guidanceMRZ.visibility = GONE
                // Returning here ends the method, since MRZ handling is its last step.
                return
            }
            val mrzLocation = captureConfig.pageMetrics!!.mrzLocation
            val scale = guidance.width() / captureConfig.pageMetrics!!.physicalSize.width
            ViewPlacement.placeRotatedView(
                guidanceMRZ,
                mrzLocation?.let { ViewPlacement.toScaledRect(it, scale, guidance.left, guidance.top) },
                contentRotation,
                ratioW.toInt(),
                ratioH.toInt()
            )

            // Text sizing happens only for a visible TextView placeholder, after placement.
            if (guidanceMRZ.visibility == VISIBLE && guidanceMRZ is TextView) {
                // Chooses the allowed size with the most characters, rows times columns, and keeps
                // the earlier one on a tie. For 3 by 30 (90) and 2 by 44 (88), 3 by 30 wins.
                val size = captureConfig.pageMetrics?.allowedMRZSizes?.fold(null as MRZSize?) { previousSize: MRZSize?, currentSize: MRZSize ->
                    if (previousSize == null || previousSize.rows * previousSize.columns < currentSize.rows * currentSize.columns) {
                        currentSize
                    } else {
                        previousSize
                    }
                }

                if (size != null) {
                    val guidanceLine = StringBuilder().also {
                        repeat(size.columns) { _ ->
                            it.append("<")
                        }
                    }.toString()
                    // Builds one line of filler characters per row, joined by newlines. For
                    // example, 2 rows of 3 columns become two lines of three characters each.
                    val guidanceText = StringBuilder().also {
                        repeat(size.rows) { row: Int ->
                            if (row > 0) {
                                it.append("\n")
                            }
                            it.append(guidanceLine)
                        }
                    }.toString()
                    val frameWidth = guidanceMRZ.layoutParams.width
                    val frameHeight = guidanceMRZ.layoutParams.height
                    // Uses the layout size set by placement, not the measured size, so the search
                    // needs positive layout params.
                    if (frameWidth > 0 && frameHeight > 0 && guidanceText.isNotEmpty()) {
                        val adjustedWidth = frameWidth - guidanceMRZ.paddingLeft - guidanceMRZ.paddingRight
                        val adjustedHeight = frameHeight - guidanceMRZ.paddingTop - guidanceMRZ.paddingBottom
                        val paint = TextPaint(guidanceMRZ.paint)
                        val lines = guidanceText.split("\n")
                        // Binary search for the largest text size that fits the placeholder
                        var low = 2f
                        var high = 128f
                        // The search runs until the window is at most 0.5 px: from a width of 126
                        // it halves eight times to about 0.49. low only rises to sizes that
                        // fitted, so it ends at the largest tested size that fitted, or stays 2 if
                        // none did.
                        while (high - low > 0.5f) {
                            val current = (low + high) / 2
                            paint.textSize = current
                            // The width check uses the widest line, which must be strictly below
                            // the padded width. Height is measured with a StaticLayout only when
                            // the width fits, using the TextView's own line spacing.
                            val widthFits = lines.map { paint.measureText(it) }.maxOf { it }.let { it < adjustedWidth }
                            val heightFits = widthFits && StaticLayout.Builder.obtain(guidanceText, 0, guidanceText.length, paint, adjustedWidth)
                                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                                        .setLineSpacing(guidanceMRZ.lineSpacingMultiplier, guidanceMRZ.lineSpacingExtra)
                                        .setIncludePad(false)
                                        .build()
                                        .height < adjustedHeight
                            if (widthFits && heightFits) {
                                low = current
                            } else {
                                high = current
                            }
                        }
                        guidanceMRZ.text = guidanceText
                        // Set in pixel units, so the size found with TextPaint is applied
                        // unchanged.
                        guidanceMRZ.setTextSize(TypedValue.COMPLEX_UNIT_PX, low)
                        guidanceMRZ.gravity = Gravity.CENTER
                    }
                }
            }
        }
    }

    /**
     * Stores the cancelled result first, while activeRequest is still set, and then stops the
     * capture. With no active request it returns after that store attempt, so a second cancel
     * sends no callback.
     */
    public override fun cancelRenriTix() {
        storeCancelledStatus()
        val activeRequest = this.activeRequest ?: return
        processor.capturePaused = false
        processor.reset()
        mainHandler.removeCallbacks(captureButtonVisibleRunnable)
        showManualCaptureButton(false)
        this.activeRequest = null
        // Prevents ON_RESUME from restarting the camera for this cancelled capture.
        captureStarted = false

        // Send the notification
        callback?.also { callback ->
            mainHandler.post {
                // The local copy of the request is sent because the field was cleared above. The
                // callback runs later on the main thread.
                callback.result(CaptureCompletion.CANCELLED, null, activeRequest, emptyList(), null)
            }
        }
        // Cleared so that any later cancel has nobody to notify.
        callback = null
    }

    /**
     * @suppress
     */
    public fun refreshDocumentOverlay() {
        // Nothing happens while the processor has no engine.
        processor.engine?.let { it.frameAnalyzer.documentOverlay.refresh() }
    }

    /**
     * @suppress
     */
    public fun resumeFrameProcessing() {
        // Writes the same flag value that startRenriTix uses when it starts a capture.
        processor.capturePaused = true
    }

    /**
     * @suppress
     */
    public fun suspendFrameProcessing() {
        // Writes the same flag value that stopRenriTix and cancelRenriTix use.
        processor.capturePaused = false
    }

    @Keep
    public companion object {
        private const val TAG = "VIZCaptureView"
        /**
         * Session state keys written by storeVizScores, one per PageType.
         */
        private const val VIZ_SCORES_BACK = "viz_scores_back"
        private const val VIZ_SCORES_CUSTOM = "viz_scores_custom"
        private const val VIZ_SCORES_FRONT = "viz_scores_front"
        private const val GUIDANCE_INDICATOR_REVERT_DELAY = 500L

        /**
         * Warms up the engine the parameter requires.
         * This call is non-blocking as the actual work occurs on a separate thread.
         *
         * @param context The context to use for initializing the engine.
         */
        @JvmStatic
        public fun initEngine(context: Context?) {
            // A null context or an unsupported device leaves the engine cold, and no error is
            // reported.
            if (context == null) {
                return
            }
            if (!CapabilityChecker.isEngineSupported(context)) {
                return
            }
            // Each call starts a fresh thread, so the caller returns at once.
            Thread { warmUpEngine(context) }.start()
        }

        /**
         * The warm-up builds a VizScript on a low-latency RenderScript context and destroys it
         * again. Only the two RenderScript exception types are caught and logged; any other
         * exception ends the thread uncaught.
         */
        private fun warmUpEngine(context: Context) {
            try {
                val rs = RenderScript.create(
                    context, RenderScript.ContextType.NORMAL, RenderScript.CREATE_FLAG_LOW_LATENCY
                )
                rs.setPriority(RenderScript.Priority.NORMAL)
                rs.setErrorHandler(RenderScriptErrorHandler())
                val script = VizScript(rs)
                script.destroy()
            } catch (e: RSInvalidStateException) {
                Log.w(
                    TAG,
                    "Unable to initialize the VIZ engine",
                    e
                )
            } catch (e: RSRuntimeException) {
                Log.w(
                    TAG,
                    "Unable to initialize the VIZ engine",
                    e
                )
            }
        }
    }
}
