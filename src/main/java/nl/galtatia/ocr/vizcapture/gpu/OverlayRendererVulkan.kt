package nl.galtatia.ocr.vizcapture.gpu

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.Surface
import android.view.TextureView
import android.view.View
import app.animation2.FlingPoint
import app.capture.mrz.Document
import app.valvono.Matrix3
import app.dispatch2.HomographyCalculator
import app.ocr.OcrResult2
import app.support.GuidanceScaler
import app.support.NativeCheck
import app.vision.scan.ImageTransform
import valvono.render.OverlayRenderer
import nl.galtatia.ocr.vizcapture.model.OverlaySettings

/**
 * Renders the overlay (mask, guidance indicator and MRZ boxes) with Vulkan
 * onto the surface of a [TextureView].
 *
 * @param vulkanContext Shared Vulkan device/context
 * @param mrzDetector Provides the Vulkan-side MRZ detection state
 * @param width Overlay width in pixels
 * @param height Overlay height in pixels
 * @param insetPx Inset in pixels used when scaling the corner radius
 */
class OverlayRendererVulkan(
    vulkanContext: VulkanContext,
    mrzDetector: MrzDetectorVulkan,
    width: Int,
    height: Int,
    private val insetPx: Int
): OverlayRenderer {

    /**
     * Set by attachTexture; ensureSurface makes the Surface from it only when it is available.
     */
    private var textureView: TextureView? = null
    /** Whether the surface has been bound to the native renderer. */
    private var surfaceReady: Boolean = false
    /** Surface created from the texture view; released in [close]. */
    private var surface: Surface? = null

    override fun attachTexture(texture: TextureView?) {
        textureView = texture
        // Forces the next ensureSurface to create and bind a Surface for the new view.
        surfaceReady = false
    }

    var indicatorImage: ImageTransform? = null
    /**
     * When true, the next drawIndicator redraws the view into the bitmap and uploads it again.
     */
    var indicatorDirty = false

    override fun markIndicatorDirty() {
        indicatorDirty = true
    }

    /**
     * Reusable buffer for MRZ character boxes.
     * Each entry is 4 ints: left, top, right, bottom; the entry after the last
     * box holds the union of all boxes.
     */
    private val maskBuffer = IntArray(800)

    var nativeHandle: Long

    init {
        // Needs the MRZ detector's handle, so that stage must be created first.
        nativeHandle = nativeInit(vulkanContext.nativeHandle, mrzDetector.nativeHandle,
            width, height, insetPx).also { NativeCheck.checkHandle(it) }
    }

    /**
     * Initializes the native overlay renderer.
     */
    private external fun nativeInit(contextHandle: Long,
                                    mrzHandle: Long,
                                    width: Int,
                                    height: Int,
                                    insetPx: Int): Long

    /**
     * Uploads the indicator image bitmap to the GPU as a texture.
     */
    private external fun nativeLoadIndicatorTexture(handle: Long,
                                                    bitmap: Bitmap): Boolean
                                                                    // returns success

    /** Uploads overlay rendering parameters (corner radius, background color, size, indicator matrix). */
    private external fun nativeSetUpOverlayVariables(
        handle: Long,
        cornerRadius: Float,
        backgroundColor: Int,
        width: Int,
        height: Int,
        indicatorMatrix: FloatArray): Boolean
                                                              // returns success

    /** Executes the overlay rendering for the current frame. */
    private external fun nativeExecute(handle: Long): Boolean  // returns success

    /**
     * Clears the overlay with the given background color.
     */
    private external fun nativeClearOverlay(handle: Long,
                                            backgroundColor: Int): Unit

    /** Releases all native Vulkan resources. */
    override fun close() {
        // The Surface is released before the native renderer is destroyed.
        surface?.release(); surface = null
        nativeDestroy(nativeHandle)
        nativeHandle = 0
    }

    private external fun nativeDestroy(handle: Long)

    /**
     * Executes the overlay rendering once the surface has been bound.
     */
    override fun render() {
        // Draws nothing until drawMask, drawIndicator or clear has bound a surface.
        if (!surfaceReady) return
        NativeCheck.checkResult(nativeExecute(nativeHandle))
    }

    /** Uploads the overlay variables and draws the mask. */
    override fun drawMask(
        document: Document,
        overlaySettings: OverlaySettings,
        width: Int,
        height: Int
    ) {
        // Returns without drawing while no available TextureView is attached.
        if (!ensureSurface()) return
        updateOverlayUniforms(document, drawMask = true, overlaySettings, width, height)
        nativeDrawMask(nativeHandle)
    }

    private external fun nativeDrawMask(handle: Long) : Unit

    override fun drawMrz(
        ocrResult: OcrResult2,
        scale: Float,
        overlaySettings: OverlaySettings
    ) {
        // Calls block with the row index, the character index within that row, and the box.
        fun OcrResult2.forEachBox(block: (line: Int, row: Int, Rect) -> Unit) {
            rows.forEachIndexed { lineIndex, row ->
                row.forEachIndexed { charIndex, rect ->
                    block(lineIndex, charIndex, rect)
                }
            }
        }

        // Starts as an empty, inverted rect; Android's Rect.union replaces an empty rect with the
        // argument, so the first box seeds it.
        val overallRect = Rect(Int.MAX_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE)
        val lineCount = ocrResult.rows.size
        // rows must not be empty, or rows[0] throws; every row is indexed as if it had the first
        // row's length.
        val charCount = ocrResult.rows[0].size
        ocrResult.forEachBox { line, row, rect ->
            val offset = (line * charCount + row) * 4
            maskBuffer[offset] = rect.left
            maskBuffer[offset + 1] = rect.top
            maskBuffer[offset + 2] = rect.right
            maskBuffer[offset + 3] = rect.bottom
            overallRect.union(rect)
        }
        // The 800-int buffer holds at most 199 boxes plus the union entry; e.g. 2 rows of 44 give
        // 88 boxes, with the union at ints 352..355.
        val numberOfBoxes = lineCount * charCount
        maskBuffer[4 * numberOfBoxes] = overallRect.left
        maskBuffer[4 * numberOfBoxes + 1] = overallRect.top
        maskBuffer[4 * numberOfBoxes + 2] = overallRect.right
        maskBuffer[4 * numberOfBoxes + 3] = overallRect.bottom
        nativeDrawMrz(
            handle = nativeHandle,
            overlaySettings = overlaySettings,
            scale = scale,
            boxes = maskBuffer,
            numberOfBoxes = numberOfBoxes
        )
    }

    private external fun nativeDrawMrz(
        handle: Long,
        overlaySettings: OverlaySettings,
        scale: Float,
        boxes: IntArray,
        numberOfBoxes: Int
    ) : Unit

    /** Uploads the indicator texture if needed, then the overlay variables, and draws the indicator. */
    override fun drawIndicator(
        document: Document,
        overlaySettings: OverlaySettings,
        width: Int,
        height: Int
    ) {
        if (!ensureSurface()) return
        // The flag is cleared even when indicatorImage is null, so nothing is uploaded until
        // updateIndicator sets it again.
        if (indicatorDirty) {
            indicatorImage?.let {
                // target must be a Bitmap and source a View, or the casts throw.
                val bitmap = it.target as Bitmap
                val canvas = Canvas(bitmap)
                (it.source as View).draw(canvas)
                NativeCheck.checkResult(nativeLoadIndicatorTexture(nativeHandle, bitmap))
            }
            indicatorDirty = false
        }
        // If indicatorImage is null the uniforms are not updated, but the indicator is still drawn
        // with the previous ones.
        updateOverlayUniforms(document, drawMask = false, overlaySettings, width, height)
        nativeDrawIndicator(nativeHandle)
    }

    private external fun nativeDrawIndicator(handle: Long) : Unit

    override fun updateIndicator(view: View) {
        // Uses the layout sizes, or the laid-out sizes when a layout size is MATCH_PARENT or
        // WRAP_CONTENT; nothing is updated until both sizes are positive.
        val w = view.layoutParams.width.takeIf { it > 0 } ?: view.width
        val h = view.layoutParams.height.takeIf { it > 0 } ?: view.height
        if (w <= 0 || h <= 0) return
        // An existing transform of the same size is reused, and keeps its earlier source view and
        // bitmap.
        val info = indicatorImage?.takeIf { it.target != null && it.width == w && it.height == h }
            ?: ImageTransform(
                source = view,
                target = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888),
                width = w,
                height = h
            )
        indicatorImage = info
        indicatorDirty = true
    }

    /**
     * Clears the overlay with the background mask color.
     */
    override fun clear(overlaySettings: OverlaySettings) {
        // The bind result is ignored; the native clear runs even without a surface.
        ensureSurface()
        nativeClearOverlay(nativeHandle, overlaySettings.backgroundMaskColor)
    }

    /**
     * Binds a Surface of the attached TextureView to the native renderer on first use.
     *
     * @return false while no available TextureView is attached, else whether the surface is bound
     */
    private fun ensureSurface(): Boolean {
        val tv = textureView
        if (tv == null || !tv.isAvailable) return false
        if (!surfaceReady) {
            // Marked ready before binding, so a failed nativeSetSurface returns false here and is
            // not retried until attachTexture runs again.
            surfaceReady = true
            surface = Surface(tv.surfaceTexture)
            return nativeSetSurface(nativeHandle, surface!!)
        }
        return true
    }

    private external fun nativeSetSurface(handle: Long, surface: Surface): Boolean

    private fun updateOverlayUniforms(
        document: Document,
        drawMask: Boolean,
        overlaySettings: OverlaySettings,
        width: Int,
        height: Int
    ) {
        // Without an indicator image there is no aspect ratio for the homography, so nothing is
        // uploaded.
        val info = indicatorImage ?: run {
            return
        }
        val w = info.width
        val h = info.height
        // All four document corners must be FlingPoint instances, or the casts throw.
        val homography = HomographyCalculator.computeHomography(
            ratioWidthPerHeight = w.toFloat() / h,
            topLeft = document.topLeft as FlingPoint,
            topRight = document.topRight as FlingPoint,
            bottomLeft = document.bottomLeft as FlingPoint,
            bottomRight = document.bottomRight as FlingPoint,
            width = w,
            height = h
        )
        var radius = overlaySettings.guidanceIndicatorCornerRadius
        // Only the mask scales the corner radius; the indicator keeps the configured radius.
        val center =
            if (drawMask) GuidanceScaler.scale(document, textureView, insetPx, w, width, height)
            else 1.0f
        radius *= center
        // inverse() is nullable; if it returns null, the !! throws before anything is uploaded.
        NativeCheck.checkResult(
            nativeSetUpOverlayVariables(
                handle = nativeHandle,
                cornerRadius = radius,
                backgroundColor = overlaySettings.backgroundMaskColor,
                width = w,
                height = h,
                indicatorMatrix = (homography.source as Matrix3).inverse()!!.toFloatArray()
            )
        )
    }
}
