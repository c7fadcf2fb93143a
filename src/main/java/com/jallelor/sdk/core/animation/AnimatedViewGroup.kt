package com.jallelor.sdk.core.animation

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.ViewGroup
import com.jallelor.sdk.core.animation3.AnimatorFactory

class AnimatedViewGroup(context: Context) : ViewGroup(context) {

    private var overlayBounds: RectF? = null
    private var frameBounds: Rect? = null
    private var drawing = false
    private var hasPendingUpdate = false
    private var baseAngle: Float = 0.0f
    private var baseHue: Float = 0.0f
    private var needsLayout = false
    private var overlayStyle: OverlayStyle? = null
    private var overlayState: OverlayState? = null
    private var screenRect: Rect? = null
    private var enabled = true
    private var maxBound = PathShape()
    private var engine: PathShape = PathShape().apply { offset(0f, -6f) }
    private var anchor: PathShape = PathShape().apply { offset(0f, 6f) }
    private var basePath = Path()
    private var path: Path = maxBound.toPath()
    private val bounds = Rect(0, 0, 300, 400)
    private var activeColor = Color.WHITE
    private var successColor = Color.parseColor("#01AC41")
    private val infoColor = Color.parseColor("#1703fc")
    private val errorColor = Color.parseColor("#9c0e0e")
    private val basePaint = Paint()
    private val clearPaint = Paint()
    private val hsvPaint = Paint()
    private val glowPaint = Paint()
    private val highlightPaint = Paint()
    private val dotPaint = Paint()
    private val hovalEndPaint = Paint()
    /**
     * Three slots for hue, saturation and value, the layout Color.HSVToColor reads.
     */
    private var endAngles: FloatArray = FloatArray(3)
    private var hsvEnd = FloatArray(3)
    private var alpha = 0.3f
    private var animating = true

    private val backgroundPaint = Paint().apply {
        style = Paint.Style.FILL
        // Alpha 0x4D is 77 of 255, roughly a 30% black dim.
        color = Color.parseColor("#4D000000")
        // DST_OVER puts this fill behind pixels already drawn, so it shows only where the canvas
        // is still transparent.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    }

    init {
        // The view's own alpha, not the overlay alpha property above.
        setAlpha(1.0f)
        // ViewGroup skips onDraw by default; without this flag nothing this view draws would
        // appear.
        setWillNotDraw(false)
        setupBasePaint()
        setupStrokePaints()
        applyPaintColor(hsvPaint, infoColor)
        applyPaintColor(glowPaint, errorColor)
        colorToHsv(infoColor, endAngles)
        colorToHsv(errorColor, hsvEnd)
        // Hue components of the info and error colors.
        baseHue = endAngles.first()
        baseAngle = hsvEnd.first()
        clearPaint.style = Paint.Style.FILL
        clearPaint.isAntiAlias = true
        clearPaint.color = 0
        // CLEAR zeroes every pixel the shape covers, whatever the paint color, leaving a
        // transparent hole.
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        invalidate()
    }

    private fun stopDrawing() {
        drawing = false
    }

    private fun setupBasePaint() {
        basePaint.style = Paint.Style.STROKE
        basePaint.strokeWidth = 6.0f
        // A square cap extends each open end by half the stroke width, here 3 units.
        basePaint.strokeCap = Paint.Cap.SQUARE
        basePaint.isAntiAlias = true
        basePaint.color = activeColor
    }

    private fun setupStrokePaints() {
        highlightPaint.style = Paint.Style.STROKE
        highlightPaint.strokeWidth = 6.0f
        highlightPaint.strokeCap = Paint.Cap.ROUND
        highlightPaint.isAntiAlias = true
        // Alpha 0x7c is 124 of 255, so this white is close to half transparent.
        highlightPaint.color = Color.parseColor("#7cFFFFFF")

        dotPaint.style = Paint.Style.STROKE
        dotPaint.strokeWidth = 6.0f
        dotPaint.strokeCap = Paint.Cap.SQUARE
        dotPaint.isAntiAlias = true
        dotPaint.color = Color.WHITE

        hovalEndPaint.style = Paint.Style.STROKE
        hovalEndPaint.strokeWidth = 6.0f
        hovalEndPaint.strokeCap = Paint.Cap.ROUND
        hovalEndPaint.isAntiAlias = true
        hovalEndPaint.color = successColor
    }

    private fun createValueAnimator(from: Float, to: Float, durationMs: Long): ValueAnimator {
        val currentUpdater: PathInvalidateLambda = PathInvalidateLambda(this)
        return AnimatorFactory.create(from, to, durationMs, currentUpdater)
    }

    private fun updateHue() {
        hsvPaint.color = Color.HSVToColor(endAngles)
        // Set after the color, because assigning a color also replaces the alpha; 180 of 255 is
        // about 71% opaque.
        hsvPaint.alpha = 180
    }

    fun animateProgress(target: Float, durationMs: Long) {
        startProgressAnimation(target, durationMs)
    }

    fun scheduleAction(action: () -> Unit, runnable: Runnable?, delayMs: Int, flags: Int) {
        runScheduledAction(action, runnable, delayMs, flags)
    }

    companion object
}
