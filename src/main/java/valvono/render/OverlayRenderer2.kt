/*
 * Draws camera overlays with a RenderScript script: per-character OCR boxes, a background mask,
 * and a guidance indicator image warped onto a detected document's corners. Output goes into an
 * allocation backed by a TextureView's surface. That allocation is created lazily once the view is
 * available and shown on screen by sendOutput. Script globals are set by slot index under a lock
 * on the script object. The indicator view is drawn into its own allocation only after
 * updateIndicator or invalidate marks it dirty. No render call produces output until
 * setTextureView has supplied an available view.
 */
package valvono.render

import android.graphics.Rect
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.FieldPacker
import android.renderscript.RSInvalidStateException
import android.renderscript.RenderScript
import android.renderscript.Short4
import android.renderscript.Type
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import app.animation2.FlingPoint
import app.capture.mrz.Document
import app.dispatch2.HomographyCalculator
import app.valvono.Matrix3
import app.document2.VizScript
import app.ocr.OcrResult2
import app.support.IndicatorScaling
import app.vision.scan.ImageTransform
import nl.galtatia.ocr.vizcapture.model.OverlaySettings

/**
 * Width, height and rotation are fixed per instance; init writes them to script globals once, and
 * the output allocation uses the same width and height.
 */
class OverlayRenderer2(
  private val rs: RenderScript,
  private val viz: VizScript,
  private val inputPreparer: InputPreparer2,
  private val width: Int,
  private val height: Int,
  private val rotation: Int,
) : OverlayRenderer {
  // Renderscript input allocations that get bound to the VizScript
  private val inputAllocation: Allocation
  /**
   * Created on first use by getOutputAllocation and reused for later frames.
   */
  private var outputAllocation: Allocation? = null
  private var textureView: TextureView? = null
  private var outputSurface: Surface? = null
  /**
   * Holds four ints (left, top, right, bottom) per OCR box plus one more set for their union, so
   * 800 ints fit up to 199 boxes.
   */
  private val pixelBuffer = IntArray(20 * 40)

  // Texture input for indicator
  private var indicator: ImageTransform? = null
  /**
   * Cleared by renderDocumentWithIndicator once it has repainted the indicator view.
   */
  var needsRedraw = false

  init {
    // A 1D buffer of 800 32-bit ints, the same length as pixelBuffer, so box data copies across
    // directly.
    val binderType = Type.createX(rs, Element.I32(rs), 20 * 40)
    inputAllocation = Allocation.createTyped(rs, binderType)
    if (inputAllocation == null) viz.bindAllocation(null, 65)
    else viz.bindAllocation(inputAllocation, 65)
    // Script globals are set by their slot index
    synchronized(viz) { viz.setVar(60, width) }
    synchronized(viz) { viz.setVar(61, height) }
    synchronized(viz) { viz.setVar(59, rotation) }
  }

  /**
   * Splits an ARGB int into a vector ordered red, green, blue, alpha; for example 0x80FF0000 gives
   * (255, 0, 0, 128).
   */
  private fun colorToShort4(color: Int): Short4 = Short4(
    ((color shr 16) and 0xFF).toShort(),
    ((color shr 8) and 0xFF).toShort(),
    (color and 0xFF).toShort(),
    ((color shr 24) and 0xFF).toShort()
  )

  override fun sendOutput() {
    // Does nothing until an output allocation exists.
    outputAllocation?.ioSend()
  }

  override fun renderDocument(
    document: Document,
    overlaySettings: OverlaySettings,
    width: Int,
    height: Int
  ) {
    val inputAllocation = inputPreparer.lumaOutput
    // Without an indicator or an available output, the frame is skipped; unlike the indicator
    // path, the indicator view is never repainted here.
    if (indicator == null) return
    val outputAllocation = getOutputAllocation() ?: return
    // Slot 58 is set before every kernel run, since the output allocation may have been created
    // during this call.
    synchronized(viz) { viz.setVar(58, outputAllocation) }
    // true makes configureIndicator derive the corner-radius scale from the document and view
    // instead of using 1.
    configureIndicator(document, true, overlaySettings, width, height)
    viz.forEach_overlay(inputAllocation)
  }

  override fun release() {
    // Failures destroying the output and indicator allocations only log a warning, so the
    // remaining resources are still released.
    inputAllocation.destroy()
    outputAllocation?.let {
      try { it.destroy() }
      catch (e: RSInvalidStateException) {
        Log.w("OverlayRenderer", "Failed to destroy the overlay", e)
      }
    }
    outputSurface?.release()
    outputSurface = null
    indicator?.let {
      try { (it.target as Allocation).destroy() }
      catch (e: RSInvalidStateException) {
        Log.w("OverlayRenderer", "Failed to destroy the indicator", e)
      }
    }
    indicator = null
  }

  override fun invalidate() {
    needsRedraw = true
  }

  override fun updateOcrBoxes(ocrResult: OcrResult2, scale: Float, overlaySettings: OverlaySettings) {
    val rows = ocrResult.rows
    val numRows = rows.size
    // Every row is indexed with the first row's column count; an empty rows list throws here.
    val numColumns = rows[0].size
    // Starts as an empty rect (left above right), so the first union copies the first box's edges.
    val rect = Rect(Int.MAX_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE)
    rows.forEachIndexed { y, row ->
      row.forEachIndexed { x, c ->
        val pixelBase = (y * numColumns + x) * 4
        pixelBuffer[pixelBase] = c.left
        pixelBuffer[pixelBase+1] = c.top
        pixelBuffer[pixelBase+2] = c.right
        pixelBuffer[pixelBase+3] = c.bottom
        rect.union(c)
      }
    }
    // Write the bounding box that contains all the OCR boxes
    val rectBase = (numRows * numColumns) * 4
    pixelBuffer[rectBase] = rect.left
    pixelBuffer[rectBase+1] = rect.top
    pixelBuffer[rectBase+2] = rect.right
    pixelBuffer[rectBase+3] = rect.bottom

    // Only the boxes and their union are copied, (boxes + 1) * 4 ints; buffer entries beyond that
    // are not sent.
    inputAllocation.copy1DRangeFrom(
      0, (numRows * numColumns + 1) * 4, pixelBuffer)
    synchronized(viz) { viz.setVar(63, scale) }
    // The last argument tells the script how many boxes come before the union in the buffer.
    viz.invoke_setConfig3(
      overlaySettings.showLetters,
      colorToShort4(overlaySettings.letterColor),
      overlaySettings.showBoxes,
      colorToShort4(overlaySettings.boxColor),
      overlaySettings.showOverallBox,
      colorToShort4(overlaySettings.overallBoxColor),
      numRows * numColumns
    )
  }

  override fun renderDocumentWithIndicator(
    document: Document,
    overlaySettings: OverlaySettings,
    width: Int,
    height: Int
  ) {
    val inputAllocation = inputPreparer.lumaOutput
    val outputAllocation = getOutputAllocation() ?: return
    synchronized(viz) { viz.setVar(58, outputAllocation) }
    // The view is drawn onto the indicator allocation's surface only when marked dirty, avoiding a
    // full view redraw on every frame.
    if (needsRedraw) {
      indicator?.let {
        val target = it.target as Allocation
        try {
          val surface = target.surface
          val canvas = surface.lockCanvas(null)
          (it.source as View).draw(canvas)
          surface.unlockCanvasAndPost(canvas)
          // Latches the newly posted frame into the allocation so the script reads the updated
          // image.
          target.ioReceive()
        }
        catch (e: IllegalArgumentException) {
          // needsRedraw is still cleared afterwards, so a failed lock is not retried until the
          // next invalidate or updateIndicator.
          Log.w("OverlayRenderer", "Failed to lock canvas and update inputTexture", e)
        }
      }
      needsRedraw = false
    }
    // false keeps the corner-radius scale at 1.
    configureIndicator(document, false, overlaySettings, width, height)
    viz.forEach_overlayWithIndicator(inputAllocation)
  }

  override fun updateIndicator(view: View) {
    // Layout params, or the laid-out size when one is MATCH_PARENT or WRAP_CONTENT; nothing is
    // updated until both sizes are positive.
    val width = view.layoutParams.width.takeIf { it > 0 } ?: view.width
    val height = view.layoutParams.height.takeIf { it > 0 } ?: view.height
    if (width <= 0 || height <= 0) return
    val transform = this.indicator
    // A new allocation is made when there is none, its target is missing, or the size changed;
    // otherwise the current transform and its allocation are kept.
    val newTransform =
      if (transform == null ||
          transform.target == null ||
          transform.width != width ||
          transform.height != height) {
        if (transform != null) {
          try { (transform.target as Allocation).destroy() }
          catch (e: RSInvalidStateException) {
            Log.w("OverlayRenderer", "Failed to destroy the indicator", e)
          }
        }
        // USAGE_IO_INPUT lets the view be drawn through the allocation's surface, and USAGE_SCRIPT
        // lets the kernel read it.
        val targetAllocation = Allocation.createTyped(
          rs,
          Type.createXY(rs, Element.RGBA_8888(rs), width, height),
          Allocation.USAGE_IO_INPUT or Allocation.USAGE_GRAPHICS_TEXTURE or Allocation.USAGE_SCRIPT
        )!!
        ImageTransform(view, targetAllocation, width, height)
      } else transform
    this.indicator = newTransform
    // Set even when the transform is reused, so the next indicator render repaints the view.
    needsRedraw = true
  }

  override fun applyBackgroundMask(overlaySettings: OverlaySettings) {
    val output = getOutputAllocation() ?: return
    synchronized(viz) { viz.setVar(58, output) }
    val maskColor = colorToShort4(overlaySettings.backgroundMaskColor)
    synchronized(viz) {
      // Four bytes hold one RGBA colour, written to slot 30 as a single element of the script's
      // colour type.
      val packer = FieldPacker(4)
      packer.addU8(maskColor)
      viz.setVar(30, packer, viz.colorElement, intArrayOf(1))
    }
    viz.forEach_applyBackgroundMask(output)
  }

  override fun setTextureView(textureView: TextureView?) {
    // Only stores the view; getOutputAllocation builds the output from it later, and only while no
    // output allocation exists yet.
    this.textureView = textureView
  }

  private fun configureIndicator(
    document: Document,
    containsDocument: Boolean,
    overlaySettings: OverlaySettings,
    width: Int,
    height: Int
  ) {
    // Without an indicator nothing is configured, and the script keeps whatever indicator globals
    // it had.
    val transform = indicator ?: return

    val indicatorWidth = transform.width
    val indicatorHeight = transform.height
    // For example, a 300x200 indicator gives an aspect ratio of 1.5.
    val aspectRatio = indicatorWidth.toFloat() / indicatorHeight
    // Relates the indicator's size to the document's four corners; the script is given the inverse
    // of this mapping.
    val mapping = HomographyCalculator.computeHomography(
      aspectRatio,
      document.topLeft as FlingPoint,
      document.topRight as FlingPoint,
      document.bottomLeft as FlingPoint,
      document.bottomRight as FlingPoint,
      indicatorWidth,
      indicatorHeight
    )
    synchronized(viz) { viz.setVar(54, transform.target as Allocation) }
    synchronized(viz) { viz.setVar(55, indicatorWidth) }
    synchronized(viz) { viz.setVar(56, indicatorHeight) }

    // Only the document render path scales the configured corner radius by IndicatorScaling's
    // factor.
    val scaleToYUV = if (containsDocument) IndicatorScaling.scaleFor(
      document,
      textureView,
      rotation,
      indicatorWidth,
      width,
      height,
    ) else 1.0f
    synchronized(viz) { viz.setVar(57, scaleToYUV * overlaySettings.guidanceIndicatorCornerRadius) }
    viz
      .set_inverseGuidanceIndicatorMatrix((mapping.source as Matrix3).inverse()!!.toAndroidMatrix())
  }

  private fun getOutputAllocation(): Allocation? {
    val textureView = textureView ?: return null
    // Nothing is allocated until the view's surface texture is available, so earlier render calls
    // return without drawing.
    if (!textureView.isAvailable) return null

    if (outputAllocation == null) {
      val surface = textureView.surfaceTexture
      // Setting this Surface on a USAGE_IO_OUTPUT allocation lets ioSend present each frame to the
      // TextureView.
      outputSurface = Surface(surface)

      // Sized from the constructor's width and height, not the sizes passed to each render call.
      val allocation = Allocation.createTyped(
        rs,
        Type.createXY(rs, Element.RGBA_8888(rs), width, height),
        Allocation.USAGE_IO_OUTPUT or Allocation.USAGE_SCRIPT
      )
      allocation.setSurface(outputSurface)
      outputAllocation = allocation
    }

    return outputAllocation
  }

}
