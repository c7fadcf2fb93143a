/*
 * Hosts a live camera preview and feeds its frames to a background OCR thread. init stacks three
 * full-size TextureViews (preview, transparent overlay, transparent touch-to-focus) and hands them
 * to a CameraManager, which calls back into onPreviewFrame and onError. Each preview frame is
 * copied into a shared buffer under ocrLock and waiting threads are woken, while start launches a
 * thread running OcrLoop with this view and a fresh AnalyticsLogger. Settings come from XML styled
 * attributes at construction or from setters, and the allowedSizes and diligence setters raise
 * change flags under ocrLock. stop clears active, stops the camera, wakes waiters and flushes
 * pending analytics.
 */
package nl.galtatia.ocr.mrzocrview

import analytics.AnalyticsLogger
import logmodel.MrzOcrLogEntry
import logmodel.ScreenResolution
import styleable.StyleableAttributes

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.annotation.Keep

import nl.galtatia.mrtd.model.Dimension
import nl.galtatia.mrtd.model.MRZOCR
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.ocr.cameramanager.CameraManager
import nl.galtatia.ocr.engine.OCREngine
import nl.galtatia.ocr.engine.OCRResult
import nl.galtatia.ocr.engine.mrz.AllDataFactory

@Deprecated("")
@Keep
class MRZOCRView : FrameLayout, CameraManager.Callback, TextureView.SurfaceTextureListener {

    /**
     * Stays null when the view is built with a non-Activity context; the getters then return
     * fallback values, but setRotation, setScaleMode and setTouchToFocusEnabled dereference it
     * with !! and require it to exist.
     */
    @JvmField
    internal var cameraManager: CameraManager? = null
    /**
     * Transparent layer above the preview, passed to CameraManager; destroy releases its
     * SurfaceTexture.
     */
    internal lateinit var overlayView: TextureView
    private lateinit var touchToFocusView: TextureView
    internal var listener: OCRListener? = null
    private var analyticsLogger: AnalyticsLogger? = null
    /**
     * Only stored and returned by this class.
     */
    internal var focusMeteringViews: Array<View>? = null

    @JvmField
    internal var readIDSession: ReadIDSession? = null
    internal val allDataFactory = AllDataFactory()
    private var useFrontCamera = false

    /**
     * Written by start and stop on the caller's thread; volatile so other threads see the change
     * without taking ocrLock.
     */
    @Volatile
    @JvmField
    internal var active = false

    /**
     * Set by onDetachedFromWindow and onSurfaceTextureDestroyed just before they call stop.
     */
    @Volatile
    @JvmField
    internal var destroying = false

    /**
     * Set to true under ocrLock each time onPreviewFrame copies a frame.
     */
    @JvmField
    internal var isNewFrameAvailable = false

    /**
     * Receives a copy of each preview frame; reallocated whenever the incoming frame length
     * differs from the previous one.
     */
    @JvmField
    internal var lastCameraFrame: ByteArray? = null

    @JvmField
    internal var lastOCRFrameHeight = 0

    @JvmField
    internal var lastOCRFrameRotation = 0

    @JvmField
    internal var lastOCRFrameWidth = 0

    @JvmField
    internal var lastRotation = 0

    @JvmField
    internal var mrzBitmap: Bitmap? = null

    @JvmField
    internal var mrzVisible = false

    /**
     * Allocated together with lastCameraFrame and always with the same length.
     */
    @JvmField
    internal var ocrFrame: ByteArray? = null

    @JvmField
    internal var ocrFrameHeight = 0

    @JvmField
    internal var ocrFrameRotation = 0

    @JvmField
    internal var ocrFrameWidth = 0

    /**
     * A non-null value makes start return false, so only one OCR thread is created.
     */
    @JvmField
    internal var ocrThread: Thread? = null

    @JvmField
    internal var totalStartTime = 0L

    @JvmField
    internal var sinceSeenLettersStartTime = 0L

    @JvmField
    internal val focusMeteringAreaRect = Rect()

    /**
     * Monitor guarding the frame buffers, frame dimensions and change flags; notifyAll on it wakes
     * any waiter when a frame arrives or when stop runs.
     */
    @JvmField
    internal val ocrLock = Object()

    @JvmField
    internal var hasUnsentAnalyticsData = false

    @JvmField
    internal var rotation = 0

    @JvmField
    internal var frameRate = 0.0f

    /**
     * Raised under ocrLock by setAllowedSizes.
     */
    @JvmField
    internal var allowedSizesChanged = false

    /**
     * Raised under ocrLock by setDiligence.
     */
    @JvmField
    internal var diligenceChanged = false

    @JvmField
    internal var showBoxes = false

    @JvmField
    internal var showOverallBox = true

    @JvmField
    internal var showLetters = true

    private var touchToFocusEnabled = false

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setCustomAttributes(attrs)
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setCustomAttributes(attrs)
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setCustomAttributes(attrs)
        init(context)
    }

    /**
     * Parses entries of the form <lineCount>x<lineWidth>, e.g. "2x30" becomes Pair(2, 30).
     * dropLastWhile drops trailing empty pieces, so "2x30x" still yields two parts, while "2x"
     * yields one part and is logged and skipped; a non-numeric part such as "ax30" makes toInt
     * throw. The result can be empty if every entry is skipped.
     */
    private fun createAllowedSizesPairs(allowedSizesCharSequence: Array<CharSequence>): MutableList<Pair<Int, Int>> {
        val allowedSizes: MutableList<Pair<Int, Int>> = ArrayList(allowedSizesCharSequence.size)
        for (chars: CharSequence in allowedSizesCharSequence) {
            val sides: List<String> = chars.split("x").dropLastWhile { it.isEmpty() }
            if (sides.size == ALLOWED_SIZES_SPLIT_SIZE) {
                val lineCount: Int = sides[0].toInt()
                val lineWidth: Int = sides[1].toInt()
                allowedSizes.add(Pair.create(lineCount, lineWidth))
            } else {
                Log.e(TAG, "Unsupported allowedSizes attribute format! Each allowed size must be in the format: <lineCount>x<lineWidth>")
            }
        }
        return allowedSizes
    }

    /**
     * Children are added in order, so later views draw on top: preview, then overlay, then
     * touch-to-focus. Both preview and overlay use this view as surface listener, so destroying
     * either surface stops OCR. CameraManager reads scaleMode, touchToFocusEnabled, useFrontCamera
     * and rotation at this point, which is why constructors call setCustomAttributes first.
     */
    private fun init(context: Context) {
        val previewView = TextureView(context)
        addView(previewView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        previewView.surfaceTextureListener = this

        overlayView = TextureView(context).apply {
            isOpaque = false
        }
        overlayView.surfaceTextureListener = this
        addView(overlayView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        touchToFocusView = TextureView(context).apply {
            isOpaque = false
        }
        addView(touchToFocusView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        if (context is Activity) {
            cameraManager = CameraManager(context, previewView, overlayView, touchToFocusView, scaleMode, touchToFocusEnabled, this, useFrontCamera, rotation)
        }
        // Start time is taken at construction, not when start is called.
        totalStartTime = System.currentTimeMillis()
    }

    /**
     * Null attrs leave every setting at its property default. Enum attributes are read as ordinals
     * with the current ordinal as default; a value outside the enum range makes values()[...]
     * throw. recycle in finally returns the TypedArray even if parsing throws.
     */
    private fun setCustomAttributes(attrs: AttributeSet?) {
        attrs ?: return

        val typedArray: TypedArray = context.theme.obtainStyledAttributes(attrs, StyleableAttributes.MRZ_OCR_VIEW, 0, 0)
        try {
            val scaleModeValue = typedArray.getInt(7, scaleMode.ordinal)
            scaleMode = CameraManager.ScaleMode.values()[scaleModeValue]

            val allowedSizesCharSequence: Array<CharSequence>? = typedArray.getTextArray(0)
            // A missing attribute falls back to the engine defaults, whereas a present but
            // malformed list goes through createAllowedSizesPairs.
            allowedSizes = if (allowedSizesCharSequence == null) {
                OCREngine.getDefaultAllowedSizes()
            } else {
                createAllowedSizesPairs(allowedSizesCharSequence)
            }

            val diligenceValue: Int = typedArray.getInt(3, diligence.ordinal)
            diligence = OCREngine.Diligence.values()[diligenceValue]

            showBoxes = typedArray.getBoolean(8, showBoxes)
            boxColor = typedArray.getColor(1, boxColor)
            showOverallBox = typedArray.getBoolean(10, showOverallBox)
            overallBoxColor = typedArray.getColor(5, overallBoxColor)
            showLetters = typedArray.getBoolean(9, showLetters)
            letterColor = typedArray.getColor(4, letterColor)

            // Defaults to true, giving DefaultCorrectnessCriterion; false leaves no criterion at
            // all.
            val defaultCorrectnessCriterion: Boolean = typedArray.getBoolean(2, true)
            correctnessCriterion = if (defaultCorrectnessCriterion) {
                DefaultCorrectnessCriterion()
            } else {
                null
            }

            touchToFocusEnabled = typedArray.getBoolean(11, touchToFocusEnabled)
            useFrontCamera = typedArray.getBoolean(12, useFrontCamera)
            val rotationValue: Int = typedArray.getInteger(6, 0)
            // Only quarter turns are kept; for example 45 or -90 becomes 0.
            rotation = when (rotationValue) {
                90, 180, 270 -> rotationValue
                else -> 0
            }
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Releases the overlay and touch-to-focus SurfaceTextures when available and drops the
     * listener and criterion; it does not stop the camera or the OCR thread, so stop handles that.
     * A NullPointerException from a missing texture is logged rather than thrown.
     */
    fun destroy() {
        try {
            if (overlayView.isAvailable) {
                overlayView.surfaceTexture!!.release()
            }
        } catch (e: NullPointerException) {
            Log.e(TAG, "Caught NullPointerException during 'overlayView.getSurfaceTexture().release()'")
        }
        try {
            if (touchToFocusView.isAvailable) {
                touchToFocusView.surfaceTexture!!.release()
            }
        } catch (e: NullPointerException) {
            Log.e(TAG, "Caught NullPointerException during 'touchToFocusView.getSurfaceTexture().release()'")
        }
        listener = null
        correctnessCriterion = null
    }

    var allowedSizes: List<Pair<Int, Int>>? = OCREngine.getDefaultAllowedSizes()
        internal set

    var boxColor: Int = Color.RED
        internal set

    /**
     * 0f when there is no camera manager.
     */
    val brightness: Float
        get() {
            return cameraManager?.brightness ?: 0f
        }

    var correctnessCriterion: CorrectnessCriterion? = DefaultCorrectnessCriterion()
        internal set

    var diligence: OCREngine.Diligence = OCREngine.Diligence.MEDIUM
        internal set

    fun getFocusAndMeteringViews(): Array<View>? {
        return focusMeteringViews
    }

    fun getFocusMode(): String? {
        return cameraManager?.focusMode
    }

    var letterColor: Int = Color.GREEN
        internal set

    fun getListener(): OCRListener? {
        return listener
    }

    @Deprecated("")
    fun getMRZBitmap(): Bitmap? {
        return mrzBitmap
    }

    fun getOCRRotation(): Int {
        return rotation
    }

    var overallBoxColor: Int = Color.BLUE
        internal set

    val previewHeight: Int
        get() {
            return cameraManager?.previewHeight ?: 0
        }

    val previewWidth: Int
        get() {
            return cameraManager?.previewWidth ?: 0
        }

    var scaleMode: CameraManager.ScaleMode = CameraManager.ScaleMode.ASPECT_FIT
        internal set

    fun getSupportedFocusModes(): List<String>? {
        return cameraManager?.supportedFocusModes
    }

    fun getSupportedPictureSizes(): MutableList<Camera.Size>? {
        return cameraManager?.supportedPictureSizes
    }

    fun getSupportedPreviewSizes(): MutableList<Camera.Size>? {
        return cameraManager?.supportedPreviewSizes
    }

    fun isCameraPresent(cameraId: Int): Boolean {
        return cameraManager?.isCameraPresent(cameraId) ?: false
    }

    /**
     * Assumes portrait when there is no camera manager.
     */
    fun isDisplayPortrait(): Boolean {
        return cameraManager?.isDisplayPortrait ?: true
    }

    fun isShowBoxesEnabled(): Boolean {
        return showBoxes
    }

    fun isShowLettersEnabled(): Boolean {
        return showLetters
    }

    fun isShowOverallBoxEnabled(): Boolean {
        return showOverallBox
    }

    /**
     * True only when the camera is running and start has set active.
     */
    fun isStarted(): Boolean {
        return cameraManager?.isRunning == true && active
    }

    val isTorchAvailable: Boolean
        get() {
            return cameraManager?.isTorchAvailable == true
        }

    fun isTorchOn(): Boolean {
        return cameraManager?.isTorchOn ?: false
    }

    fun isTouchToFocusEnabled(): Boolean {
        return touchToFocusEnabled
    }

    val isUsingFrontCamera: Boolean
        get() {
            return cameraManager?.isUsingFrontCamera == true
        }

    /**
     * Marks the view as destroying before stopping, so anything checking that flag sees it before
     * stop wakes the OCR thread.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        destroying = true
        stop()
    }

    /**
     * Forwarded to the listener only; nothing is stopped here.
     */
    override fun onError(error: CameraManager.Error) {
        Log.d(TAG, "Got error: $error")
        listener?.onCameraError(error)
    }

    /**
     * Runs on the camera callback path. The buffer is resized outside the lock when the frame
     * length changes, then the copy, dimensions and new-frame flag are updated together under
     * ocrLock and waiters are woken. data goes back to the camera for reuse, so only the copy may
     * be read after this returns.
     */
    override fun onPreviewFrame(data: ByteArray, previewWidth: Int, previewHeight: Int, rotation: Int) {
        if (lastCameraFrame == null ||
                lastCameraFrame!!.size != data.size) {
            lastCameraFrame = ByteArray(data.size)
            ocrFrame = ByteArray(data.size)
        }
        synchronized(ocrLock) {
            System.arraycopy(data, 0, lastCameraFrame, 0, data.size)
            ocrFrameWidth = previewWidth
            ocrFrameHeight = previewHeight
            ocrFrameRotation = rotation
            isNewFrameAvailable = true
            ocrLock.notifyAll()
        }
        cameraManager!!.returnCallbackBuffer(data)
    }

    /**
     * Accepts the Bundle written by onSaveInstanceState, reapplies the camera choice and hands the
     * nested superState to the base class; any other Parcelable is passed through unchanged.
     */
    public override fun onRestoreInstanceState(state: Parcelable?) {
        var state1 = state
        if (state1 is Bundle) {
            val bundle: Bundle = state1
            useFrontCamera(bundle.getBoolean(STATE_CAMERA))
            state1 = bundle.getParcelable("superState")
        }
        super.onRestoreInstanceState(state1)
    }

    /**
     * Wraps the base state so the front-camera choice survives recreation under STATE_CAMERA.
     */
    public override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable("superState", super.onSaveInstanceState())
        bundle.putBoolean(STATE_CAMERA, useFrontCamera)
        return bundle
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        destroying = true
        stop()
        return false
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    /**
     * The value is assigned outside the lock; only the change flag is raised under ocrLock.
     */
    fun setAllowedSizes(allowedSizes: List<Pair<Int, Int>>?) {
        this.allowedSizes = allowedSizes
        synchronized(ocrLock) {
            allowedSizesChanged = true
        }
    }

    fun setBoxColor(boxColor: Int) {
        this.boxColor = boxColor
    }

    fun setCorrectnessCriterion(correctnessCriterion: CorrectnessCriterion?) {
        this.correctnessCriterion = correctnessCriterion
    }

    /**
     * Same pattern as setAllowedSizes: value first, then the flag under ocrLock.
     */
    fun setDiligence(diligence: OCREngine.Diligence) {
        this.diligence = diligence
        synchronized(ocrLock) {
            diligenceChanged = true
        }
    }

    fun setFocusAndMeteringViews(focusAndMeteringViews: Array<View>?) {
        focusMeteringViews = focusAndMeteringViews
    }

    fun setLetterColor(letterColor: Int) {
        this.letterColor = letterColor
    }

    fun setListener(listener: OCRListener?) {
        this.listener = listener
    }

    fun setOverallBoxColor(overallBoxColor: Int) {
        this.overallBoxColor = overallBoxColor
    }

    fun setReadIDSession(readIDSession: ReadIDSession?) {
        this.readIDSession = readIDSession
    }

    /**
     * Unlike the XML attribute, any integer is accepted and passed to the camera manager
     * unchecked.
     */
    fun setRotation(rotation: Int) {
        this.rotation = rotation
        cameraManager!!.setOCRRotation(rotation)
    }

    fun setScaleMode(scaleMode: CameraManager.ScaleMode) {
        this.scaleMode = scaleMode
        cameraManager!!.setScaleMode(scaleMode)
    }

    fun setTorchOn(toggle: Boolean) {
        cameraManager?.setTorchOn(toggle)
    }

    fun setTouchToFocusEnabled(touchToFocusEnabled: Boolean) {
        this.touchToFocusEnabled = touchToFocusEnabled
        cameraManager!!.setTouchToFocusEnabled(touchToFocusEnabled)
    }

    fun showBoxes(showBoxes: Boolean) {
        this.showBoxes = showBoxes
    }

    fun showLetters(showLetters: Boolean) {
        this.showLetters = showLetters
    }

    fun showOverallBox(showOverallBox: Boolean) {
        this.showOverallBox = showOverallBox
    }

    /**
     * Returns false if an OCR thread already exists. The camera starts first, then a new
     * AnalyticsLogger replaces any previous one and the unsent flag is cleared; the OCR thread is
     * created only when not already active. The remaining steps only log version, settings and
     * screen size.
     */
    fun start(): Boolean {
        if (ocrThread != null) {
            return false
        }
        val context: Context = getContext() ?: return false

        cameraManager?.start()

        analyticsLogger = AnalyticsLogger(context, readIDSession)
        hasUnsentAnalyticsData = false
        if (!active) {
            active = true
            ocrThread = Thread(OcrLoop(this, analyticsLogger!!))
            ocrThread!!.start()
        }

        val resolution = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(resolution)

        val versionLogger: AnalyticsLogger = analyticsLogger!!
        val coreVersionName: String = OCREngine.getCoreVersionName()
        val versionName: String = OCREngine.getVersionName()
        val versionEventLogger = versionLogger.eventLogger
        // Versions are logged only when both an event logger and a session exist.
        if (versionEventLogger != null && versionLogger.readIDSession != null) {
            versionEventLogger.logOcrVersion(coreVersionName, versionName, null)
        }
        // Records the configuration in effect at start time.
        analyticsLogger!!.logSettings(correctnessCriterion, diligence, getFocusMode(), scaleMode, allowedSizes)

        // Record the screen resolution in the event log and in the session's MRZ OCR data
        val resolutionLogger: AnalyticsLogger = analyticsLogger!!
        val screenWidth = resolution.x
        val screenHeight = resolution.y
        val resolutionEventLogger = resolutionLogger.eventLogger
        if (resolutionEventLogger != null) {
            val session = resolutionLogger.readIDSession
            if (session != null) {
                // Reuses the MRZ OCR entry already on the log message, or creates one.
                val logEntry: MrzOcrLogEntry = resolutionEventLogger.logMessage.mrzOcr ?: MrzOcrLogEntry()
                val screenResolution = ScreenResolution()
                screenResolution.width = screenWidth
                screenResolution.height = screenHeight
                logEntry.screenResolution = screenResolution
                resolutionEventLogger.log(logEntry)
                // Ensures the session holds an MRZOCR before setting its screen resolution.
                var mrzOCR: MRZOCR? = session.getMrzOCR()
                if (mrzOCR == null) {
                    mrzOCR = MRZOCR()
                    session.setMrzOCR(mrzOCR)
                }
                val dimension = Dimension()
                dimension.setWidth(screenWidth)
                dimension.setHeight(screenHeight)
                mrzOCR.setScreenResolution(dimension)
            }
        }
        return true
    }

    /**
     * active is cleared before notifyAll so a thread woken from ocrLock sees it is no longer
     * active. Analytics are flushed only when hasUnsentAnalyticsData is set, and the logger is
     * dropped so the next start builds a new one.
     */
    fun stop() {
        active = false
        cameraManager?.stop()
        synchronized(ocrLock) { ocrLock.notifyAll() }
        if (hasUnsentAnalyticsData && analyticsLogger != null) {
            analyticsLogger!!.flush()
        }
        hasUnsentAnalyticsData = false
        analyticsLogger = null
    }

    /**
     * Stored even without a camera manager so onSaveInstanceState can persist it.
     */
    fun useFrontCamera(useFrontCamera: Boolean) {
        this.useFrontCamera = useFrontCamera
        cameraManager?.useFrontCamera(useFrontCamera)
    }

    /**
     * onCameraError is called from onError; the other callbacks are not invoked in this class.
     */
    @Keep
    interface OCRListener {
        fun mrzVisible(visible: Boolean)

        fun onCameraError(error: CameraManager.Error)

        fun onOCRResult(result: OCRResult)
    }

    /**
     * STATE_CAMERA is the Bundle key for the camera choice, and ALLOWED_SIZES_SPLIT_SIZE is the
     * number of parts a valid size entry splits into.
     */
    companion object {
        @JvmField
        internal val TAG: String = MRZOCRView::class.java.name
        private const val STATE_CAMERA = "state_camera"
        private const val ALLOWED_SIZES_SPLIT_SIZE = 2
    }
}
