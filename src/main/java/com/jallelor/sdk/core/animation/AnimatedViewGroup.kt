/*
 * Draws an overlay for a ViewGroup. After normal drawing, a fixed 300 by 400 source rectangle is
 * scaled onto a clip rectangle, and several paths are stroked, filled or erased on top of it,
 * while value animators shift hues, scale a path shape and blend colours. Many members pack their
 * arguments into an Object array and pass it, with two integer keys and a third value, to dispatch
 * or to AnimationController.route. The companion functions take such arrays and read or write the
 * view's private fields through the first element. Several pairs of companion counters are shared
 * by all instances and are rewritten modulo 128 by many calls. drawOverlay only paints the overlay
 * while needsLayout is true, and then it needs clipBounds, and screenRect unless drawing is set.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import arith.IndexMath
import com.jallelor.sdk.core.animation3.AnimatorFactory
import com.jallelor.sdk.core.animation3.RectMath
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.C_2
import org.bouncycastle.jcajce.provider.asymmetric.mldsa.PermissionsChecker

/**
 * A ViewGroup whose visible content is drawn in onDraw rather than by child views. Every instance
 * shares the counters and state held in the companion objects.
 */
class AnimatedViewGroup : ViewGroup {

    /**
     * All three constructors chain to the matching ViewGroup constructor. After that, the property
     * initializers and both init blocks run in textual order, so a field declared below an init
     * block still holds its JVM default while that block runs.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Filled by updateOverlayBounds from the view's width and height, and shifted down when its
     * top lies above the limit. clipBounds is then copied from it.
     */
    private var overlayBounds: RectF? = null
    private var frameBounds: Rect? = null
    /**
     * startAnimation in the companion sets this to true and stopDrawing clears it. While it is
     * true, drawOverlay skips the screenRect outline, the erased engine path and the hue path.
     */
    private var drawing = false
    /**
     * Picks which of innerPath2 and faceShape drawOverlay paints on top. updateHasPendingUpdate
     * sets it from the parity of a counter sum, not from an argument.
     */
    private var hasPendingUpdate = false
    /**
     * Set in init to the hue of errorColor, read from hsvEnd[0]. advanceAngles adds or subtracts
     * its angle from this to get the new glow hue.
     */
    private var baseAngle: Float = 0.0f
    private var baseHue: Float = 0.0f
    /**
     * drawOverlay paints the overlay only when this is true. While it is false, a draw does no
     * more than the ViewGroup's own onDraw.
     */
    private var needsLayout = false
    private var overlayStyle: OverlayStyle? = null
    private var overlayState: OverlayState? = null
    /**
     * Lets updateOverlayBounds push the overlay's top down to the limit. When it is false, the
     * bounds from RectMath are used as they are.
     */
    private var enabled = true
    /**
     * These fields use the package-level PathShape, because the fully qualified name skips the
     * nested PathShape declared below. faceShape, endValue and pendingShape use the nested type.
     */
    private var maxBound = com.jallelor.sdk.core.animation.PathShape()
    private var engine: com.jallelor.sdk.core.animation.PathShape = com.jallelor.sdk.core.animation.PathShape().apply { offset(0f, -6f) }
    private var anchor: com.jallelor.sdk.core.animation.PathShape = com.jallelor.sdk.core.animation.PathShape().apply { offset(0f, 6f) }
    private var basePath = Path()
    private var path: Path = maxBound.toPath()
    /**
     * The source rectangle that drawOverlay maps onto clipBounds. sourceRect refers to this same
     * Rect object, so any change here moves the whole overlay mapping. The same 300 and 400
     * figures centre the scaling in AnimationController.createControlAnimator.
     */
    private val bounds = Rect(0, 0, 300, 400)
    /**
     * White until setForegroundGColor replaces it. setupBasePaint copies it into basePaint once,
     * in init.
     */
    private var activeColor = Color.WHITE
    /**
     * Replaced by setHovalEndColor. hovalEndPaint takes it in setupStrokePaints.
     */
    private var successColor = Color.parseColor("#01AC41")
    private val infoColor = Color.parseColor("#1703fc")
    private val errorColor = Color.parseColor("#9c0e0e")
    /**
     * Stroke paint for innerPath2. setForegroundGColor and setBaseColor recolour it, and
     * basePaintOf hands out this same object.
     */
    private val basePaint = Paint()
    /**
     * The CLEAR transfer mode set in init makes every pixel under a drawn path transparent.
     * drawOverlay draws engine's path with it.
     */
    private val clearPaint = Paint()
    private val hsvPaint = Paint()
    private val glowPaint = Paint()
    private val highlightPaint = Paint()
    private val dotPaint = Paint()
    private val hovalEndPaint = Paint()
    /**
     * HSV of infoColor, filled in init. advanceAngles rewrites index 0, and updateHue turns the
     * array into hsvPaint's colour.
     */
    private var endAngles: FloatArray = FloatArray(3)
    private var hsvEnd = FloatArray(3)
    /**
     * A private field that hides View.alpha inside this class. The companion's startAnimation
     * writes 0.3 here, not to the view's real alpha.
     */
    private var alpha = 0.3f
    /**
     * While true, drawOverlay erases engine's path and strokes endValue with hsvPaint.
     * setAnimating writes it, and so does PathShape.createAnimatorSet through that call.
     */
    private var animating = true

    /**
     * Fills faceShape in drawOverlay. DST_OVER paints only behind pixels already in the target, so
     * the fill shows where nothing opaque was drawn before.
     */
    private val backgroundPaint = Paint().apply {
        style = Paint.Style.FILL
        // Black with an alpha byte of 0x4D. setSurroundColor replaces the whole colour, alpha
        // included.
        color = Color.parseColor("#4D000000")
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    }

    init {
        // The view's own alpha, not the overlay alpha property above.
        setAlpha(1.0f)
        // ViewGroup skips onDraw by default. Without this call, drawOverlay would never get a
        // canvas.
        setWillNotDraw(false)
        // Must run before the tints below. It only sets basePaint, which tintPaint does not touch.
        setupBasePaint()
        setupStrokePaints()
        tintPaint(hsvPaint, infoColor)
        tintPaint(glowPaint, errorColor)
        // Both arrays have to be filled before the first() reads below. Otherwise baseHue and
        // baseAngle would be 0.
        colorToHsv(infoColor, endAngles)
        colorToHsv(errorColor, hsvEnd)
        // Hue components of the info and error colors.
        baseHue = endAngles.first()
        baseAngle = hsvEnd.first()
        // clearPaint uses transparent black with the CLEAR mode, so it removes content instead of
        // painting a colour.
        clearPaint.style = Paint.Style.FILL
        clearPaint.isAntiAlias = true
        clearPaint.color = 0
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        invalidate()
    }

    /**
     * Clears the flag that startAnimation sets, so the next drawOverlay takes the full,
     * non-drawing branch again.
     */
    private fun stopDrawing() {
        drawing = false
    }

    /**
     * Stroke width 6 with square caps. The colour comes from activeColor at that moment, which is
     * white during init.
     */
    private fun setupBasePaint() {
        basePaint.style = Paint.Style.STROKE
        basePaint.strokeWidth = 6.0f
        basePaint.strokeCap = Paint.Cap.SQUARE
        basePaint.isAntiAlias = true
        basePaint.color = activeColor
    }

    /**
     * highlightPaint is white with alpha 0x7c. dotPaint and hovalEndPaint share the same width and
     * anti-aliasing. hovalEndPaint is a stroke paint, so drawOverlay's drawRect with it draws only
     * the outline of screenRect.
     */
    private fun setupStrokePaints() {
        highlightPaint.style = Paint.Style.STROKE
        highlightPaint.strokeWidth = 6.0f
        highlightPaint.strokeCap = Paint.Cap.ROUND
        highlightPaint.isAntiAlias = true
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

    /**
     * The animator comes from AnimatorFactory.create with a PathInvalidateLambda tied to this view
     * as its updater. The key-based createValueAnimator(duration) below is a separate overload.
     */
    private fun createValueAnimator(from: Float, to: Float, durationMs: Long): ValueAnimator {
        val currentUpdater: PathInvalidateLambda = PathInvalidateLambda(this)
        return AnimatorFactory.create(from, to, durationMs, currentUpdater)
    }

    /**
     * HSVToColor returns an opaque colour, and setting color resets the alpha, so the alpha of 180
     * out of 255 must be set after the colour.
     */
    private fun updateHue() {
        hsvPaint.color = Color.HSVToColor(endAngles)
        hsvPaint.alpha = 180
    }

    /**
     * Passes both values straight to startProgressAnimation.
     */
    fun animateProgress(target: Float, durationMs: Long) {
        startProgressAnimation(target, durationMs)
    }

    /**
     * The array order [view, action, runnable, delayMs, flags] is what startCallback reads. There,
     * flags becomes the last argument of AnimationController.startAnimation, the one named
     * duration.
     */
    fun scheduleAction(action: () -> Unit, runnable: Runnable?, delayMs: Int, flags: Int) {
        startCallback(arrayOf<Any?>(this, action, runnable, delayMs, flags))
    }

    /**
     * negativeOffsetShape and positiveOffsetShape each pass themselves with a 0 x offset and a -6
     * or +6 y offset to PathShape.dispatch. This mirrors the offsets given to engine and anchor
     * above.
     */
    private var baseShape: com.jallelor.sdk.core.animation.PathShape = com.jallelor.sdk.core.animation.PathShape()
    private var negativeOffsetShape: com.jallelor.sdk.core.animation.PathShape = com.jallelor.sdk.core.animation.PathShape().apply {
        com.jallelor.sdk.core.animation.PathShape.dispatch(arrayOf<Any?>(this, 0.0f, -6.0f), -2110074221, 2110074227, System.identityHashCode(this))
    }
    private var positiveOffsetShape: com.jallelor.sdk.core.animation.PathShape = com.jallelor.sdk.core.animation.PathShape().apply {
        com.jallelor.sdk.core.animation.PathShape.dispatch(arrayOf<Any?>(this, 0.0f, 6.0f), -2110074221, 2110074227, System.identityHashCode(this))
    }

    /**
     * Built once from baseShape when the field is initialized.
     */
    private var facePath: Path = baseShape.buildPath()
    private var innerPath: Path = Path()
    private val resultHsvPaint: Paint = Paint()
    private val fillPaint: Paint = Paint()
    private val strokePaint: Paint = Paint()
    private val appCompatImageMaskPaint: Paint = Paint()
    private var hovalCirclePaint: Paint = Paint()
        private set

    private var hueValue: Float = 0f

    /**
     * This block runs before faceShape, endValue, innerPath2, clipBounds, sourceRect, pendingPath
     * and callbackTask are initialized, so any of them reached from this call are still null. It
     * uses the same key pair as updateBounds.
     */
    init {
        dispatch(arrayOf<Any?>(this), 44475670, -44475633, System.identityHashCode(this))
    }

    /**
     * value travels both inside the array and as the third argument. The companion's
     * startAnimation makes the same call with -1 in both places.
     */
    private fun applyValue(value: Int) {
        dispatch(arrayOf<Any?>(this, value), -1306810490, 1306810504, value)
    }

    /**
     * drawOverlay fills this with backgroundPaint after passing it through PathShape.dispatch.
     * getFacePath returns it by reference.
     */
    private var faceShape: PathShape = PathShape()

    /**
     * Stroked with hsvPaint in drawOverlay while animating is true, after engine's path has been
     * erased.
     */
    private var endValue: PathShape = PathShape()

    /**
     * Stroked with basePaint in every branch of drawOverlay. Its order against faceShape depends
     * on drawing and hasPendingUpdate.
     */
    private var innerPath2: Path = Path()
    /**
     * The target rectangle for scaleToFit, set by updateOverlayBounds. scaleToFit needs it to be
     * non-null, and computeScale returns 0.9 while it is null.
     */
    private var clipBounds: Rect? = null
    /**
     * The same Rect object as bounds, not a copy, so it always equals the 300 by 400 rectangle
     * unless bounds is changed in place.
     */
    private val sourceRect: Rect = bounds
    /**
     * releaseOverlay forwards this object when it is non-null and leaves the field set afterwards.
     */
    private var pendingPath: PendingAction? = null
    /**
     * startCallback creates an AnimationController only while this is null. Later calls do nothing
     * as long as the first controller is kept here.
     */
    private var callbackTask: AnimationController? = null

    // Path and animation state
    private var pendingShape: PathShape? = null
    /**
     * Stored by setPortraitMode. This class does not read it.
     */
    private var isPortraitMode = false

    /**
     * Children are not positioned directly here. All five layout values go into the array, and
     * left is also used as the third argument.
     */
    override fun onLayout(b: Boolean, left: Int, top: Int, n: Int, n2: Int) {
        dispatch(arrayOf<Any?>(this, b, left, top, n, n2), 1416806633, -1416806597, left)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        dispatch(arrayOf<Any?>(this, w, h, oldw, oldh), -1929382093, 1929382117, w)
    }

    /**
     * The array holds [view, canvas], which is the layout drawOverlay reads.
     */
    override fun onDraw(canvas: Canvas) {
        dispatch(arrayOf<Any?>(this, canvas), 1368131192, -1368131189, System.identityHashCode(this))
    }

    /**
     * A super call can only be made from inside the instance, so the companion's drawOverlay draws
     * the ViewGroup's own content through this wrapper.
     */
    private fun superOnDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * The bit steps compute flowCounter = (flowCheck + 5) % 128. For example, flowCheck 0 gives 5.
     */
    fun setSurroundColor(surround: Int) {
        val i1 = flowCheck
        val i2 = i1 and 5
        val i3 = -(-((i1 xor 5) or i2))
        flowCounter = (((i2 or i3) shl 1) - (i3 xor i2)) % 128
        // The new colour replaces backgroundPaint's alpha as well. invalidate then schedules a
        // redraw with the new fill.
        backgroundPaint.setColor(surround)
        invalidate()
        // Here flowCheck = (flowCounter + 0x35) % 128. For example, flowCounter 5 gives 58.
        val i4 = flowCounter
        val i5 = i4 and 0x35
        flowCheck = ((((i4 xor 0x35) or i5) shl 1) - ((i4 or 0x35) and i5.inv())) % 128
    }

    /**
     * The result is cast to ValueAnimator, so a null or other result from dispatch makes the cast
     * throw.
     */
    private fun createRingAnimator(value1: Float, value2: Float, duration: Long): ValueAnimator {
        return dispatch(arrayOf<Any?>(this, value1, value2, duration), 687319051, -687319029, System.identityHashCode(this)) as ValueAnimator
    }

    /**
     * IndexMath.wrapIndex gets flowCheck xor 30, the shifted common bits, 1 and 128 as its inputs.
     */
    fun setForegroundGColor(foreground: Int) {
        flowCounter = IndexMath.wrapIndex(flowCheck xor 30, flowCheck and 30 shl 1, 1, 128)
        activeColor = foreground
        // activeColor and basePaint change together. setAlpha(255) afterwards makes the stroke
        // opaque even when foreground carries its own alpha.
        basePaint.setColor(foreground)
        basePaint.setAlpha(255)
        invalidate()
        val i2 = flowCheck
        val i3 = i2 and 0x61
        val i4 = -(-((i2 xor 0x61) or i3))
        val i5 = ((i3 or i4) shl 1) - (i4 xor i3)
        flowCounter = i5 % 128
        if (i5 % 2 == 0) {
            throw NullPointerException()
        }
    }

    fun setPortraitMode(portraitMode: Boolean) {
        val i = flowCheck
        // Only stores the flag. The bit steps that follow work out to flowCounter = (flowCheck +
        // 0x75) % 128.
        this.isPortraitMode = portraitMode
        val i1 = i xor 0x75
        val i2 = ((i and 0x75) or i1) shl 1
        val i3 = -i1
        val i4 = (i2 xor i3) + ((i3 and i2) shl 1)
        flowCounter = i4 % 128
        if (i4 % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * The result is cast to Float, so a null or non-Float result from dispatch makes this throw.
     */
    fun currentProgress(): Float {
        return dispatch(arrayOf<Any?>(this), 298188557, -298188546, System.identityHashCode(this)) as Float
    }

    fun updateProgress(value: Float) {
        dispatch(arrayOf<Any?>(this, value), -715945974, 715946002, System.identityHashCode(this))
    }

    private fun initialize() {
        dispatch(arrayOf<Any?>(this), -757454711, 757454727, System.identityHashCode(this))
    }

    fun cancelAnimations() {
        dispatch(arrayOf<Any?>(this), -1123116879, 1123116888, System.identityHashCode(this))
    }

    fun startAnimations() {
        dispatch(arrayOf<Any?>(this), -1983889395, 1983889410, System.identityHashCode(this))
    }

    fun stopAnimations() {
        dispatch(arrayOf<Any?>(this), -1901963136, 1901963155, System.identityHashCode(this))
    }

    fun setAnimating(animating: Boolean) {
        dispatch(arrayOf<Any?>(this, animating), 689584423, -689584391, System.identityHashCode(this))
    }

    private fun createValueAnimator(duration: Long): ValueAnimator {
        return dispatch(arrayOf<Any?>(this, duration), -2030115078, 2030115107, System.identityHashCode(this)) as ValueAnimator
    }

    /**
     * Read with !! by drawOverlay whenever the overlay is drawn outside drawing mode, so it must
     * be assigned before needsLayout becomes true.
     */
    var screenRect: Rect? = null
        get() {
            // The getter also moves flowCounter: first to (flowCheck + 99) % 128, then to
            // (flowCheck + 0x41) % 128, because (i and 0x41) + (i or 0x41) equals i + 0x41.
            val i = flowCheck
            val i1 = i + 99
            flowCounter = i1 % 128
            if (i1 % 2 == 0) {
                throw NullPointerException()
            }
            val rect = field
            flowCounter = ((i and 0x41) + (i or 0x41)) % 128
            return rect
        }
        set(value) {
            // The setter stores the value first, then sets flowCheck to (flowCounter + 117) % 128.
            val i = flowCounter
            field = value
            val i1 = i + 117
            flowCheck = i1 % 128
            if (i1 % 2 != 0) {
                throw NullPointerException()
            }
        }

    /**
     * computeInset uses the same key pair and adds the Int result to its inset.
     */
    private fun getOvalRadius(): Int {
        return dispatch(arrayOf<Any?>(this), 285520718, -285520687, System.identityHashCode(this)) as Int
    }

    /**
     * advanceAngles makes this key pair's call second, right after the one for syncState, each
     * time the hues change.
     */
    private fun resetAnimation() {
        dispatch(arrayOf<Any?>(this), 1217610836, -1217610816, System.identityHashCode(this))
    }

    /**
     * advanceAngles uses this key pair first, before the resetAnimation pair and invalidate.
     */
    private fun syncState() {
        dispatch(arrayOf<Any?>(this), -907050059, 907050059, System.identityHashCode(this))
    }

    /**
     * Same key pair and third value as the second init block, so both make the same call.
     */
    private fun updateBounds() {
        dispatch(arrayOf<Any?>(this), 44475670, -44475633, System.identityHashCode(this))
    }

    private fun restartAnimations() {
        dispatch(arrayOf<Any?>(this), 2029120388, -2029120353, System.identityHashCode(this))
    }

    /**
     * No invalidate here, so the new colour shows on the next draw. The bit steps give flowCheck =
     * (flowCounter + 0x1f) % 128, because (a xor b) plus twice (a and b) equals a + b.
     */
    fun setHovalEndColor(color: Int) {
        successColor = color
        hovalEndPaint.setColor(color)
        val i1 = flowCounter
        val i2 = (i1 and 0x1f.inv()) or (i1.inv() and 0x1f)
        val i3 = -(-((i1 and 0x1f) shl 1))
        flowCheck = ((i2 and i3) + (i3 or i2)) % 128
    }

    fun disableCycles() {
        dispatch(arrayOf<Any?>(this), 1708583167, -1708583128, System.identityHashCode(this))
    }

    /**
     * updateOverlayBounds reaches this key pair to get the limit for the overlay's top edge.
     */
    private fun getAlphaValue(): Float {
        return dispatch(arrayOf<Any?>(this), -522995162, 522995172, System.identityHashCode(this)) as Float
    }

    private fun updatePaints() {
        dispatch(arrayOf<Any?>(this), -84014915, 84014933, System.identityHashCode(this))
    }

    /**
     * An inner class, so each instance holds its outer view. Each construction makes two dispatch
     * calls at once, for animatorSet and transitionAnimator, before the fields below them are
     * initialized.
     */
    inner class PathShape {
        private var primaryAnimator: ValueAnimator? = null
        private var primaryStarted = false
        private var secondaryAnimator: ValueAnimator? = null
        private var secondaryStarted = false
        /**
         * Points to the same view as this@AnimatedViewGroup. The animator helpers below pass it to
         * their update callbacks.
         */
        private var owner: AnimatedViewGroup = this@AnimatedViewGroup
        /**
         * The same key pair AnimationController uses to build its own animatorSet, with this
         * PathShape as the only array element.
         */
        private val animatorSet: AnimatorSet = dispatch(arrayOf<Any?>(this), 936085257, -936085249, System.identityHashCode(this)) as AnimatorSet
        private val transitionAnimator: Animator = dispatch(arrayOf<Any?>(this), 608960397, -608960388, System.identityHashCode(this)) as Animator

        /**
         * PathTickUpdater is bound to the owner view. AnimatorFactory.dispatch gets it as the only
         * array element, and the current time as the third value.
         */
        private fun createTickAnimator(): ValueAnimator {
            val animator = AnimatorFactory.dispatch(arrayOf<Any?>(PathTickUpdater(owner)), 684056620, -684056618,
                    System.currentTimeMillis().toInt()) as ValueAnimator
            val i = shapeFlowCheck
            // shapeFlowCounter = (shapeFlowCheck + 0x15) % 128, the same sum written with xor and
            // shifted and.
            val i1 = (i xor 0x15) + ((i and 0x15) shl 1)
            shapeFlowCounter = i1 % 128
            if (i1 % 2 == 0) {
                throw NullPointerException()
            }
            return animator
        }

        /**
         * The array [from, to, duration, update] with this key pair also appears in
         * createSweepAnimator and in route case 4. Here it animates 0 to 0.3 over 2000 ms.
         */
        private fun createTimedAnimator(): ValueAnimator {
            // The same counter object goes to both the updater and the listener, so each sees what
            // the other writes.
            val counter = C_2(0)
            val update = PathStrokeUpdater(this.owner, counter)
            val oa = AnimatorFactory.dispatch(arrayOf<Any?>(0.0f, 0.3f, 2000L, update), -981404796, 981404804,
                    System.currentTimeMillis().toInt()) as ValueAnimator
            // A linear interpolator makes the 0 to 0.3 value grow evenly over the 2000 ms.
            oa.setInterpolator(LinearInterpolator())
            oa.addListener(PathShapeListener(this, counter))
            val i = shapeFlowCounter
            val i1 = (i xor 0x73) + ((i and 0x73) shl 1)
            shapeFlowCheck = i1 % 128
            if (i1 % 2 != 0) {
                throw NullPointerException()
            }
            return oa
        }

        /**
         * Set by update or setExitAnimator, and null until then.
         */
        private var exitAnimator: ValueAnimator? = null
        /**
         * Assigned only in start. update reads it only while pending is true, and pending becomes
         * true only after start has assigned it.
         */
        private lateinit var enterAnimator: ValueAnimator
        /**
         * start sets this true. update clears it first, so a second update before the next start
         * does nothing.
         */
        private var pending: Boolean = false
        private var finished: Boolean = false

        /**
         * Each call builds a new enter animator and a new AnimatorSet. Inside, the local name
         * animatorSet hides the field, so this.animatorSet is needed to reach the base set.
         */
        internal fun start() {
            enterAnimator = createEnterAnimator()
            val animatorSet = AnimatorSet()
            // Until finished, the base animator runs together with the enter animator
            if (!finished) {
                // Before finish, the base set and the enter animator start together. Afterwards
                // only the enter animator plays.
                animatorSet.play(this.animatorSet).with(enterAnimator)
            } else {
                animatorSet.play(enterAnimator)
            }
            animatorSet.start()
            pending = true
        }

        /**
         * Only changes how later start calls combine animators. Running animators are not touched.
         */
        private fun finish() {
            finished = true
        }

        private val isFinished: Boolean
            get() = finished

        /**
         * When the enter animation is still running, it is cancelled and no exit animation starts.
         * Otherwise an exit animator starting from 0.3 is created and started.
         */
        private fun update() {
            if (pending) {
                pending = false
                // A still running enter animation is cancelled instead of starting the exit animation
                if (enterAnimator.isRunning) {
                    enterAnimator.cancel()
                } else {
                    exitAnimator = createExitAnimator(0.3f)
                    // createExitAnimator returns a nullable value, and the animator is started
                    // only when one was made.
                    if (exitAnimator != null) {
                        exitAnimator!!.start()
                    }
                }
            }
        }

        /**
         * true takes finishInstantly and false takes finishAnimated. This overload does not set
         * finished.
         */
        private fun finish(instant: Boolean) {
            if (instant) {
                finishInstantly()
            } else {
                finishAnimated()
            }
        }

        /**
         * The primary and secondary animators play together. DeferredAnimationStarter is attached
         * to the whole set. The outer setAnimating(true) runs while the set is built, before it
         * starts, so drawOverlay draws the animated paths immediately.
         */
        private fun createAnimatorSet(): Animator {
            val primaryAnimator = createPrimaryAnimator()
            val secondaryAnimator = createSecondaryAnimator()
            val internalAnimatorSet = AnimatorSet()
            internalAnimatorSet.play(primaryAnimator).with(secondaryAnimator)
            internalAnimatorSet.addListener(DeferredAnimationStarter(this))
            setAnimating(true)
            return internalAnimatorSet
        }

        /**
         * Replaces any earlier exit animator without cancelling it.
         */
        private fun setExitAnimator(exitAnimator: ValueAnimator) {
            this.exitAnimator = exitAnimator
        }
    }

    /**
     * Holds the owner view and builds two animators when constructed: route case 8 gives
     * animatorSet and case 9 gives mainAnimator. Its key-based methods reach the route cases
     * listed below, each keyed by the sum of its two integers.
     */
    class AnimationController(private var view: AnimatedViewGroup) {
        private var currentAnimator: ValueAnimator? = null
        /**
         * Keys 936085257 and -936085249 add up to 8, so route runs createAnimatorSetImpl.
         */
        private val animatorSet: AnimatorSet = createAnimatorSet()
        /**
         * The keys add up to 9. That route case builds a ValueAnimator with MainAnimatorCallback
         * and attaches MainAnimatorListener, both bound to view.
         */
        private val mainAnimator: Animator = createMainAnimator()

        /**
         * The key sums of the private builders are 8, 9, 1, 4, 12, 3 and 10. For cancel, reset,
         * setActive, start and update they are 7, 5, 14, 17 and 16.
         */
        private fun createAnimatorSet(): AnimatorSet {
            return route(arrayOf<Any?>(this), 936085257, -936085249, System.identityHashCode(this)) as AnimatorSet
        }

        private fun createMainAnimator(): Animator {
            return route(arrayOf<Any?>(this), 608960397, -608960388, System.identityHashCode(this)) as Animator
        }

        private fun createBaseAnimator(): ValueAnimator {
            return route(arrayOf<Any?>(this), -1463146350, 1463146351, System.identityHashCode(this)) as ValueAnimator
        }

        /**
         * Key sum 4 gives the fade-out animator, from `from` down to 0 over 200 ms.
         */
        private fun createFadeOutAnimator(from: Float): ValueAnimator {
            return route(arrayOf<Any?>(this, from), 1295269917, -1295269913, System.identityHashCode(this)) as ValueAnimator
        }

        /**
         * Key sum 12 gives the colour animator. from is also the third value that case 12 passes
         * on to AnimatorFactory.create.
         */
        private fun createColorAnimator(from: Int, to: Int): ValueAnimator {
            return route(arrayOf<Any?>(this, from, to), 1737232718, -1737232706, from) as ValueAnimator
        }

        private fun createLoopAnimator(): ValueAnimator {
            return route(arrayOf<Any?>(this), 193690159, -193690156, System.identityHashCode(this)) as ValueAnimator
        }

        private fun createPulseAnimator(): ValueAnimator {
            return route(arrayOf<Any?>(this), 116013911, -116013901, System.identityHashCode(this)) as ValueAnimator
        }

        private fun cancelAnimators() {
            route(arrayOf<Any?>(this), -908377656, 908377663, System.identityHashCode(this))
        }

        private fun resetAnimators() {
            route(arrayOf<Any?>(this), 493578488, -493578483, System.identityHashCode(this))
        }

        fun setActive(active: Boolean) {
            route(arrayOf<Any?>(this, active), -203205380, 203205394, System.identityHashCode(this))
        }

        fun start() {
            route(arrayOf<Any?>(this), 1879534526, -1879534509, System.identityHashCode(this))
        }

        fun update() {
            route(arrayOf<Any?>(this), 289859081, -289859065, System.identityHashCode(this))
        }

        /**
         * Holds the shared route table and its helpers. controllerSeed and controllerMod are
         * shared by all controllers.
         */
        companion object {
            // Branch counters updated by every operation.
            private var controllerSeed = 1
            private var controllerMod = 0

            /**
             * Route case 16. The first ViewState comes from the owner view and is checked. If that
             * check and a second check on the state from pathShapeOf's key pair both pass, a
             * colour animator is started, and the set is not ended.
             */
            private fun updateImpl(os: Array<Any?>): Any? {
                val controller = os[0] as AnimationController
                val i = controllerSeed
                val i1 = (i xor 0x43) + ((i and 0x43) shl 1)
                controllerMod = i1 % 128
                val firstCheck: Boolean
                if (i1 % 2 != 0) {
                    val os1 = arrayOfNulls<Any>(1)
                    // The array holds only the owner view. The check's result is cast to Boolean,
                    // so anything else makes the cast throw.
                    val state = AnimatedViewGroup.dispatch(arrayOf<Any?>(controller.view),
                            1218289007, -1218288974, System.currentTimeMillis().toInt()) as ViewState
                    os1[0] = state
                    val booleanValue = ViewState.check(os1, -949904249, 949904251,
                            System.identityHashCode(state)) as Boolean
                    val i2 = 33 / 0
                    firstCheck = booleanValue
                } else {
                    val os1 = arrayOfNulls<Any>(1)
                    val state = AnimatedViewGroup.dispatch(arrayOf<Any?>(controller.view),
                            1218289007, -1218288974, System.currentTimeMillis().toInt()) as ViewState
                    os1[0] = state
                    firstCheck = ViewState.check(os1, -949904249, 949904251,
                            System.identityHashCode(state)) as Boolean
                }
                // Only a passing first check leads to the second lookup. Any failure falls through
                // to end the set.
                if (firstCheck) {
                    val os1 = arrayOfNulls<Any>(1)
                    val state = AnimatedViewGroup.dispatch(arrayOf<Any?>(controller.view),
                            -1837369217, 1837369230, System.currentTimeMillis().toInt()) as ViewState
                    os1[0] = state
                    // The state comes from the same key pair that pathShapeOf uses.
                    if (ViewState.check(os1, -949904249, 949904251, System.identityHashCode(state)) as Boolean) {
                        val i2 = controllerSeed
                        controllerMod = (((i2 and 0x5f.inv()) or (i2.inv() and 0x5f)) - (((i2 and 0x5f) shl 1).inv()) - 1) % 128
                        val os2 = arrayOfNulls<Any>(3)
                        // The start colour is basePaint's current colour, read through the key
                        // pair that basePaintOf uses.
                        val color = (AnimatedViewGroup.dispatch(arrayOf<Any?>(controller.view), 1891461921,
                                -1891461914, System.currentTimeMillis().toInt()) as Paint).color
                        val os3 = arrayOf<Any?>(controller.view)
                        os2[0] = controller
                        // The end colour comes from the key pair that successColorOf uses. The
                        // route call below, with key sum 12, animates between the two colours and
                        // starts at once.
                        val intValue = AnimatedViewGroup.dispatch(os3, -1765644064, 1765644065,
                                System.currentTimeMillis().toInt()) as Int
                        os2[1] = color
                        os2[2] = intValue
                        (route(os2, 1737232718, -1737232706, color) as ValueAnimator).start()
                        // This early return skips animatorSet.end(), so the set keeps running
                        // while the colour animation plays.
                        controllerSeed = (controllerMod + 115) % 128
                        return null
                    }
                }
                // end() jumps every child animator of the set to its final value and fires the end
                // callbacks.
                controller.animatorSet.end()
                val i2 = controllerSeed
                val i3 = i2 and 0x4b
                val i4 = -(-(i2 or 0x4b))
                controllerMod = ((i3 and i4) + (i4 or i3)) % 128
                return null
            }

            /**
             * Route case 17. It starts the controller's animatorSet; the counter steps change
             * nothing else.
             */
            private fun startImpl(os: Array<Any?>): Any? {
                val controller = os[0] as AnimationController
                val i = controllerMod
                controllerSeed = (((i or 0x23) shl 1) - (i xor 0x23)) % 128
                // The set built by route case 8 when the controller was made.
                controller.animatorSet.start()
                val i1 = controllerMod
                val i2 = ((i1 and 0x6f.inv()) or (i1.inv() and 0x6f)) + ((i1 and 0x6f) shl 1)
                controllerSeed = i2 % 128
                if (i2 % 2 == 0) {
                    val i3 = 17 / 0
                }
                return null
            }

            /**
             * Route case 15. It returns currentAnimator, which may be null.
             */
            private fun currentAnimatorImpl(os: Array<Any?>): Any? {
                val controller = os[0] as AnimationController
                val i = controllerMod
                val i1 = (((i or 0x2b) shl 1) - (i xor 0x2b)) % 128
                controllerSeed = i1
                val animator = controller.currentAnimator
                val i2 = (i1 or 0x33) shl 1
                val i3 = -((i1.inv() and 0x33) or (i1 and 0x33.inv()))
                val i4 = (i2 and i3) + (i2 or i3)
                controllerMod = i4 % 128
                if (i4 % 2 != 0) {
                    throw NullPointerException()
                }
                return animator
            }

            /**
             * Key sum 2 returns the controller's mainAnimator field. It does not build a new one.
             */
            @JvmStatic
            fun mainAnimatorOf(controller: AnimationController): Animator {
                return route(arrayOf<Any?>(controller), -111183976, 111183978,
                        System.currentTimeMillis().toInt()) as Animator
            }

            /**
             * Key sum 15. The cast allows null, so this returns null until an animator has been
             * stored.
             */
            @JvmStatic
            fun currentAnimatorOf(controller: AnimationController): ValueAnimator? {
                return route(arrayOf<Any?>(controller), -1990088309, 1990088324,
                        System.currentTimeMillis().toInt()) as ValueAnimator?
            }

            /**
             * Key sum 6 runs setCurrentAnimatorImpl with [controller, animator].
             */
            @JvmStatic
            fun setCurrentAnimator(controller: AnimationController, animator: ValueAnimator?) {
                route(arrayOf<Any?>(controller, animator), -747954130, 747954136, System.currentTimeMillis().toInt())
            }

            /**
             * Key sum 13 passes the value on to case 4, which builds a 200 ms fade from `from` to
             * 0.
             */
            @JvmStatic
            fun fadeOutAnimatorOf(controller: AnimationController, from: Float): ValueAnimator {
                return route(arrayOf<Any?>(controller, from), -812985860, 812985873,
                        System.currentTimeMillis().toInt()) as ValueAnimator
            }

            // Selects the operation by the sum of the first two keys.
            @JvmStatic
            fun route(os: Array<Any?>, i: Int, i1: Int, i2: Int): Any? {
                // The third value never changes which case runs. Checking all eight bit
                // combinations of i, i1 and i2 shows the expression always equals i + i1. For
                // example, 1295269917 and -1295269913 give 4.
                val i3 = i1.inv()
                val f = 0.0f
                val integer = 2
                // Any sum without a case, such as 0 from refresh, goes to refreshImpl.
                when (((i.inv() or i2).inv() or i3) * 502
                        + ((i2.inv() or i3 or i).inv() * -502 + (((i1 or i).inv() or (i3 or i2).inv()) * -502
                        + (i1 * 503 + i * -501)))) {
                    1 -> return createBaseAnimatorImpl(os)
                    // Case 2 returns the existing mainAnimator, so repeated calls share one
                    // Animator.
                    2 -> {
                        val controller = os[0] as AnimationController
                        val i4 = controllerMod
                        val i5 = (i4 and 0x61.inv()) or (i4.inv() and 0x61)
                        val i6 = -(-((i4 and 0x61) shl 1))
                        controllerSeed = ((i5 and i6) + (i5 or i6)) % 128
                        val animator = controller.mainAnimator
                        controllerSeed = (-2 - (((i4 or 6) shl 1) - (i4 xor 6)).inv()) % 128
                        return animator
                    }
                    3 -> return createLoopAnimatorImpl(os)
                    // Case 4 expects [controller, from]. A Number of any type is turned into a
                    // Float.
                    4 -> {
                        val os1 = arrayOfNulls<Any>(4)
                        val controller = os[0] as AnimationController
                        val floatValue = (os[1] as Number).toFloat()
                        val callback = FadeOutCallback(controller.view)
                        os1[0] = floatValue
                        os1[1] = f
                        os1[2] = 200L
                        os1[3] = callback
                        // Array layout [from, 0f, 200L, callback]. Example: from 1.0 animates 1.0
                        // down to 0.0 over 200 ms, calling FadeOutCallback on the owner view.
                        val animator = AnimatorFactory.create(os1, -981404796, 981404804,
                                System.currentTimeMillis().toInt()) as ValueAnimator
                        val i4 = controllerMod
                        val i5 = i4 and 0x11
                        controllerSeed = ((i5) - ((-(-((i4 xor 0x11) or i5))).inv()) - 1) % 128
                        return animator
                    }
                    5 -> return resetAnimatorsImpl(os)
                    6 -> return setCurrentAnimatorImpl(os)
                    7 -> return cancelAnimatorsImpl(os)
                    8 -> return createAnimatorSetImpl(os)
                    // Case 9 builds the main animator. The listener is added after creation, so it
                    // sees the whole run.
                    9 -> {
                        val os1 = arrayOfNulls<Any>(1)
                        val controller = os[0] as AnimationController
                        os1[0] = MainAnimatorCallback(controller.view)
                        val animator: Animator = AnimatorFactory.create(os1, 1791868146, -1791868143,
                                System.currentTimeMillis().toInt()) as ValueAnimator
                        animator.addListener(MainAnimatorListener(controller.view))
                        val i4 = controllerSeed
                        controllerMod = ((i4 xor 0x12) + ((i4 and 0x12) shl 1) - 1) % 128
                        return animator
                    }
                    // Case 10 builds a pulse from 0 to 255 over 2000 ms. The two ints stored from
                    // `integer` are both 2, and 2 is also the third value.
                    10 -> {
                        val os1 = arrayOfNulls<Any>(6)
                        os1[0] = f
                        val controller = os[0] as AnimationController
                        val callback = PulseCallback(controller.view)
                        os1[1] = 255.0f
                        os1[2] = 2000L
                        os1[3] = integer
                        os1[4] = integer
                        os1[5] = callback
                        val animator = AnimatorFactory.create(os1, -836420335, 836420342, 2) as ValueAnimator
                        val i4 = controllerSeed
                        val i5 = i4 and 0x6d
                        controllerMod = (((i4 or 0x6d) and i5.inv()) + (i5 shl 1)) % 128
                        return animator
                    }
                    11 -> return isRunningImpl(os)
                    // Case 12 expects [controller, fromColor, toColor]. ColorCallback on the owner
                    // view receives the values.
                    12 -> {
                        val os1 = arrayOfNulls<Any>(3)
                        val controller = os[0] as AnimationController
                        val intValue = (os[1] as Number).toInt()
                        val intValue1 = (os[2] as Number).toInt()
                        val callback = ColorCallback(controller.view)
                        os1[0] = intValue
                        os1[1] = intValue1
                        os1[2] = callback
                        val animator = AnimatorFactory.create(os1, 1547696852, -1547696847, intValue) as ValueAnimator
                        val i4 = controllerSeed
                        val i5 = i4 or 3
                        val i6 = i5 shl 1
                        val i7 = -((i4 and 3).inv() and i5)
                        controllerMod = ((i6 xor i7) + ((i7 and i6) shl 1)) % 128
                        return animator
                    }
                    // Case 13 passes its float on through case 4, using the controller's identity
                    // hash as the third value. That value does not affect the case choice.
                    13 -> {
                        val os1 = arrayOfNulls<Any>(2)
                        val controller = os[0] as AnimationController
                        os1[0] = controller
                        val floatValue = (os[1] as Number).toFloat()
                        val i4 = controllerSeed
                        controllerMod = ((i4 and 0x27) + (i4 or 0x27)) % 128
                        os1[1] = floatValue
                        val animator = route(os1, 1295269917, -1295269913,
                                System.identityHashCode(controller)) as ValueAnimator
                        controllerMod = (controllerSeed + 63) % 128
                        return animator
                    }
                    14 -> return setActiveImpl(os)
                    15 -> return currentAnimatorImpl(os)
                    16 -> return updateImpl(os)
                    17 -> return startImpl(os)
                    else -> return refreshImpl(os)
                }
            }

            /**
             * The keys add up to 0, which no case matches, so route runs refreshImpl.
             */
            @JvmStatic
            fun refresh(controller: AnimationController) {
                route(arrayOf<Any?>(controller), -1955311045, 1955311045, System.currentTimeMillis().toInt())
            }

            /**
             * Key sum 11 runs isRunningImpl. The result is cast to Boolean.
             */
            @JvmStatic
            fun isRunning(controller: AnimationController): Boolean {
                return route(arrayOf<Any?>(controller), 1678459575, -1678459564,
                        System.currentTimeMillis().toInt()) as Boolean
            }
        }

        // Builds the view's animators: a colour change, then a scale-up of the path shape
        // that runs together with the owner's own animator.
        private var runningSet: AnimatorSet? = null

        /**
         * Hands everything to playAnimation. startCallback passes its two Int values in as delay
         * and duration.
         */
        fun startAnimation(onEnd: () -> Unit, endAction: Runnable?, delay: Int, duration: Int) {
            playAnimation(onEnd, endAction, delay, duration)
        }

        /**
         * Scales the shape from 1 to 2 over duration, with an accelerating curve. StartListener is
         * given onEnd and the view.
         */
        private fun createControlAnimator(onEnd: () -> Unit, duration: Long): ValueAnimator {
            val controlAnimator = ValueAnimator.ofFloat(1f, 2f)
                .setDuration(duration)
                .apply {
                    interpolator = AccelerateInterpolator()
                    addListener(StartListener(onEnd, view))
                    // Each frame sets the offset before the scale and then invalidates. Example:
                    // scale 1.5 gives offset (-75, -100), so the centre stays at (150, 200).
                    addUpdateListener { animator ->
                        val scale = animator.animatedValue as? Float
                        if (scale != null) {
                            // Offset keeps the 300 x 400 shape centred while it scales
                            view.pathShape.setOffset((300f - scale * 300f) / 2f, (400f - scale * 400f) / 2f)
                            view.pathShape.setScale(scale)
                            view.invalidate()
                        }
                    }
                }
            return controlAnimator
        }

        /**
         * Fades the view background from startColor to endColor over 200 ms. ArgbEvaluator blends
         * each channel, alpha included.
         */
        private fun createColorAnimator(): ValueAnimator {
            val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), view.startColor, view.endColor)
                .setDuration(200).apply {
                    addUpdateListener { animation -> view.setBackgroundColor(animation.animatedValue as Int)}
                }
            return colorAnimator
        }

        /**
         * The colour fade plays first. Then the scale animator and the owner's own animator start
         * together, after the set-wide startDelay. Example: delay 100 and duration 500 make the
         * set take 800 ms when the owner's animator lasts no longer than duration.
         */
        private fun createAnimatorSet(onEnd: () -> Unit, duration: Long, delay: Long): AnimatorSet {
            val colorAnimator = createColorAnimator()
            val controlAnimator = createControlAnimator(onEnd, duration)
            // The nested class can call the outer class's private createValueAnimator, which goes
            // through dispatch with the key pair -2030115078.
            val ownerAnimator = view.createValueAnimator(duration)

            return AnimatorSet().apply {
                startDelay = delay
                play(colorAnimator).before(controlAnimator)
                play(controlAnimator).with(ownerAnimator)
            }
        }

        /**
         * Cancels whatever set is held, and does nothing while runningSet is null. The field stays
         * set until clearAnimator runs.
         */
        fun cancelAnimator() {
            runningSet?.cancel()
        }

        /**
         * Dropping the reference does not stop a running set. To stop one, call cancelAnimator
         * first.
         */
        fun clearAnimator() {
            runningSet = null
        }
    }

    class AnimationHolder {
        private var animatorSet: AnimatorSet? = null
        private var view: AnimatedViewGroup? = null

        companion object {
            private var holderSeed = 1
            private var holderMod = 0
        }
    }

    /**
     * Holds the functions that the outer class's key-based calls work with. Each takes an Object
     * array whose first element is usually the view. The counter pairs here are shared by every
     * instance.
     */
    companion object {

        // Counters mixed on every dispatched call.
        private var dispatchStateA = 1
        private var dispatchStateB = 0

        /**
         * The third value is the current time, cut to an Int.
         */
        @JvmStatic
        fun refresh(view: AnimatedViewGroup) {
            dispatch(arrayOf<Any?>(view), 1531383605, -1531383593, System.currentTimeMillis().toInt())
        }

        /**
         * Expects [view, Boolean]. PermissionsChecker.reduceMod takes two values built from
         * dispatchStateA and 0x1c, together with 1 and 128.
         */
        private fun setAnimating(args: Array<Any?>): Any? {
            val receiver = args[0] as AnimatedViewGroup
            val value = args[1] as Boolean
            val stateA = dispatchStateA
            val reduced = PermissionsChecker.reduceMod((stateA or 0x1c) shl 1, stateA xor 0x1c, 1, 128)
            dispatchStateB = reduced
            // Only the field changes. Nothing here redraws, so drawOverlay sees the new value on
            // its next pass.
            receiver.animating = value
            val next = (reduced xor 0xb) + ((reduced and 0xb) shl 1)
            dispatchStateA = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * Expects [view, angle]. It writes a new hue into hsvEnd[0] for glowPaint and into
         * endAngles[0] for hsvPaint, then makes the syncState and resetAnimation key calls and
         * invalidates.
         */
        private fun advanceAngles(args: Array<Any?>): Any? {
            val receiver = args[0] as AnimatedViewGroup
            val angle = (args[1] as Number).toFloat()
            val state = dispatchStateA
            // This is dispatchStateA + 0x17. Its parity picks one of the two hue formulas below.
            val mixed = ((state and 0x17.inv()) or (state.inv() and 0x17)) + ((state and 0x17) shl 1)
            dispatchStateB = mixed % 128
            val hsv: FloatArray
            var value: Float
            // On odd parity the angle is subtracted and 360 added, with no modulo. Example:
            // baseAngle 10 and angle 30 give 340, while the even branch gives 40.
            if (mixed % 2 != 0) {
                hsv = receiver.hsvEnd
                value = receiver.baseAngle - angle + 360.0f
            } else {
                hsv = receiver.hsvEnd
                value = (receiver.baseAngle + angle) % 360.0f
            }
            // Set when a negative angle has been brought back into range.
            var wrapped = false
            // Zero and positive values are kept. A negative value is changed by one of the two
            // steps below, chosen by counter parity.
            if (value != 0.0f) {
                val toggled = state xor 0x25
                val carry = ((state and 0x25) or toggled) shl 1
                val negated = -toggled
                dispatchStateB = (((carry or negated) shl 1) - (carry xor negated)) % 128
                if (Math.signum(value) != Math.signum(360.0f)) {
                    val stateB = dispatchStateB
                    val common = stateB and 0x2d
                    val rest = common.inv() and (stateB or 0x2d)
                    val doubled = common shl 1
                    val next = ((rest or doubled) shl 1) - (doubled xor rest)
                    dispatchStateA = next % 128
                    if (next % 2 == 0) {
                        value /= 360.0f
                    } else {
                        value += 360.0f
                    }
                    val shared = stateB and 0x25
                    val high = ((stateB xor 0x25) or shared) shl 1
                    val low = -((stateB or 0x25) and shared.inv())
                    dispatchStateA = (((high or low) shl 1) - (low xor high)) % 128
                    wrapped = true
                }
            }
            if (!wrapped) {
                val stateB = dispatchStateB
                val toggled = stateB xor 0x51
                val carry = -(-((stateB and 0x51) shl 1))
                dispatchStateA = (((toggled or carry) shl 1) - (carry xor toggled)) % 128
            }
            // The new hue is stored in place. glowPaint picks it up only when updateGlowColor
            // runs.
            hsv[0] = value

            val ends = receiver.endAngles
            // The result wraps into (-360, 360). For example, baseHue 350 plus angle 20 gives 10,
            // and baseHue 10 plus angle -40 gives -30.
            var end = (receiver.baseHue + angle) % 360.0f
            // A zero result is kept and goes to the else branch. Any other value is checked for
            // sign.
            if (end != 0.0f) {
                val base = dispatchStateA + 106
                val next = base.inv() + (base shl 1)
                dispatchStateB = next % 128
                if (next % 2 != 0) {
                    Math.signum(end)
                    Math.signum(360.0f)
                    throw NullPointerException()
                }
                // Negative results get 360 added, so the example above of -30 becomes 330, and the
                // stored hue lies in [0, 360). Example: baseHue 240 and angle -300 give -60, which
                // becomes 300.
                if (Math.signum(end) != Math.signum(360.0f)) {
                    val stateB = dispatchStateB
                    val sum = (stateB xor 0xe) + ((stateB and 0xe) shl 1) - 1
                    dispatchStateA = sum % 128
                    end += 360.0f
                } else {
                    val stateA = dispatchStateA
                    val sum = (stateA xor 0x7a) + ((stateA and 0x7a) shl 1)
                    dispatchStateB = (sum.inv() + (sum shl 1)) % 128
                }
            } else {
                val stateA = dispatchStateA
                val sum = (stateA xor 0x7a) + ((stateA and 0x7a) shl 1)
                dispatchStateB = (sum.inv() + (sum shl 1)) % 128
            }
            ends[0] = end

            // These are the key pairs of syncState and resetAnimation, called in that order after
            // both arrays are updated.
            dispatch(arrayOf<Any?>(receiver), -907050059, 907050059, System.identityHashCode(receiver))
            dispatch(arrayOf<Any?>(receiver), 1217610836, -1217610816, System.identityHashCode(receiver))
            receiver.invalidate()
            val stateA = dispatchStateA
            val next = ((stateA or 0x3f) shl 1) - (stateA xor 0x3f)
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                15 / 0
            }
            return null
        }

        /**
         * Expects [view, path]. The Path object itself is stored, not a copy, so later changes to
         * it show in drawOverlay's final glow stroke.
         */
        private fun setProgressPath(args: Array<Any?>): Any? {
            val receiver = args[0] as AnimatedViewGroup
            val path = args[1] as Path
            val state = dispatchStateA
            dispatchStateB = ((state and 0x6b) + (state or 0x6b)) % 128
            receiver.innerPath = path
            val low = state and 0x4f
            val mixed = (state xor 0x4f) or low
            val next = ((low or mixed) shl 1) - (low xor mixed)
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * Expects [view, duration]. The animator runs from 1.0 to 0.0 over duration, and its
         * update lambda only invalidates the view.
         */
        private fun createSweepAnimator(args: Array<Any?>): Any? {
            val receiver = args[0] as AnimatedViewGroup
            val duration = (args[1] as Number).toLong()
            val onUpdate = { _: Float -> receiver.invalidate() }
            // The same [from, to, duration, update] layout and key pair as
            // PathShape.createTimedAnimator.
            val animator = AnimatorFactory.dispatch(
                arrayOf<Any?>(1.0f, 0.0f, duration, onUpdate),
                -981404796,
                981404804,
                System.currentTimeMillis().toInt()
            ) as ValueAnimator?
            val state = dispatchStateB
            val sum = (state xor 0x14) + ((state and 0x14) shl 1)
            val next = sum.inv() + (sum shl 1)
            dispatchStateA = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return animator
        }

        /**
         * Expects [view]. Returns the height in pixels of the platform's status_bar_height
         * dimension, or 0 when the resource is not found.
         */
        private fun getStatusBarHeight(args: Array<Any?>): Any? {
            val view: View = args[0] as AnimatedViewGroup
            val state = dispatchStateA
            val flipped = (state and 0x7d.inv()) or (state.inv() and 0x7d)
            val carry = -(-((state and 0x7d) shl 1))
            val next = ((flipped or carry) shl 1) - (carry xor flipped)
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                view.resources.getIdentifier("status_bar_height", "dimen", "android")
                throw NullPointerException()
            }
            val resourceId = view.resources.getIdentifier("status_bar_height", "dimen", "android")
            // getIdentifier returns 0 when no such resource exists, so only a positive id is
            // looked up.
            if (resourceId > 0) {
                val dimensionPixelSize = view.resources.getDimensionPixelSize(resourceId)
                val stateA = dispatchStateA
                val shifted = ((stateA xor 0x6d) or (stateA and 0x6d)) shl 1
                val negated = -((stateA.inv() and 0x6d) or (stateA and 0x6d.inv()))
                val sum = (shifted and negated) + (negated or shifted)
                dispatchStateB = sum % 128
                if (sum % 2 != 0) {
                    throw NullPointerException()
                }
                return dimensionPixelSize
            }
            val stateB = dispatchStateB
            val low = stateB and 3
            val high = -(-((stateB xor 3) or low))
            val sum = (low xor high) + ((high and low) shl 1)
            dispatchStateA = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
            return 0
        }

        // Draws the view content, then the overlay paths scaled onto the target rect.
        private fun drawOverlay(args: Array<Any?>): Any? {
            // Expects [view, canvas]. The view's own content is always drawn first; the overlay is
            // added only when needsLayout is true.
            val group = args[0] as AnimatedViewGroup
            val canvas = args[1] as Canvas
            val i = dispatchStateA + 55
            dispatchStateB = i % 128
            val visible: Boolean
            if (i % 2 != 0) {
                group.superOnDraw(canvas)
                val shown = group.needsLayout
                val unused = 92 / 0
                visible = shown
            } else {
                group.superOnDraw(canvas)
                visible = group.needsLayout
            }
            if (visible) {
                val i1 = dispatchStateA
                val i2 = i1 and 0x4f
                val i3 = (i1 xor 0x4f) or i2
                dispatchStateB = ((i2 xor i3) + ((i3 and i2) shl 1)) % 128
                // The matching restore comes after the glow stroke, so every overlay path is drawn
                // in the scaled coordinate space.
                canvas.save()
                // The same key pair as drawRegion, with [canvas, sourceRect, clipBounds], the
                // layout that scaleToFit reads.
                dispatch(
                    arrayOf<Any?>(canvas, group.sourceRect, group.clipBounds),
                    969788634,
                    -969788632,
                    System.currentTimeMillis().toInt()
                )
                if (!group.drawing) {
                    // Restoring and saving again drops the scale, so screenRect is outlined in
                    // view pixels. The transform is then applied again for the paths.
                    canvas.restore()
                    canvas.save()
                    // screenRect must be non-null here. hovalEndPaint is a stroke paint, so only
                    // the rectangle's outline is drawn.
                    canvas.drawRect(group.screenRect!!, group.hovalEndPaint)
                    dispatch(
                        arrayOf<Any?>(canvas, group.sourceRect, group.clipBounds),
                        969788634,
                        -969788632,
                        System.currentTimeMillis().toInt()
                    )
                    if (group.animating) {
                        val i4 = dispatchStateA
                        dispatchStateB = ((i4 xor 0x1d) + ((i4 and 0x1d) shl 1)) % 128
                        // Erases engine's path from everything drawn so far, including the view's
                        // own content, before the hue path is stroked.
                        canvas.drawPath(group.engine.buildPath(), group.clearPaint)
                        canvas.drawPath(
                            PathShape.dispatch(
                                arrayOf<Any?>(group.endValue),
                                1130697627,
                                -1130697624,
                                System.identityHashCode(group.endValue)
                            ) as Path,
                            group.hsvPaint
                        )
                        val i5 = dispatchStateB
                        dispatchStateA = (((i5 and 0x49.inv()) or (i5.inv() and 0x49)) + ((i5 and 0x49) shl 1)) % 128
                    }
                    // The draw order decides which shape is on top. Without a pending update,
                    // faceShape covers innerPath2; with one, innerPath2 is drawn over faceShape.
                    if (!group.hasPendingUpdate) {
                        dispatchStateB = (dispatchStateA + 21) % 128
                        canvas.drawPath(group.innerPath2, group.basePaint)
                        canvas.drawPath(
                            PathShape.dispatch(
                                arrayOf<Any?>(group.faceShape),
                                1130697627,
                                -1130697624,
                                System.identityHashCode(group.faceShape)
                            ) as Path,
                            group.backgroundPaint
                        )
                        val i4 = dispatchStateA
                        dispatchStateB = ((i4 xor 0x11) + ((i4 and 0x11) shl 1)) % 128
                    } else {
                        canvas.drawPath(
                            PathShape.dispatch(
                                arrayOf<Any?>(group.faceShape),
                                1130697627,
                                -1130697624,
                                System.identityHashCode(group.faceShape)
                            ) as Path,
                            group.backgroundPaint
                        )
                        canvas.drawPath(group.innerPath2, group.basePaint)
                        val i4 = dispatchStateB
                        dispatchStateA = (((i4 or 0x4b) shl 1) - (i4 xor 0x4b)) % 128
                    }
                } else {
                    // While drawing, the fill and the animated paths are skipped, and innerPath2
                    // always goes under faceShape.
                    val i4 = dispatchStateB
                    val i5 = (i4 xor 0x75) + ((i4 and 0x75) shl 1)
                    dispatchStateA = i5 % 128
                    if (i5 % 2 == 0) {
                        canvas.drawPath(group.innerPath2, group.basePaint)
                        canvas.drawPath(
                            PathShape.dispatch(
                                arrayOf<Any?>(group.faceShape),
                                1130697627,
                                -1130697624,
                                System.identityHashCode(group.faceShape)
                            ) as Path,
                            group.backgroundPaint
                        )
                        val unused = 28 / 0
                    } else {
                        canvas.drawPath(group.innerPath2, group.basePaint)
                        canvas.drawPath(
                            PathShape.dispatch(
                                arrayOf<Any?>(group.faceShape),
                                1130697627,
                                -1130697624,
                                System.identityHashCode(group.faceShape)
                            ) as Path,
                            group.backgroundPaint
                        )
                    }
                }
                // The glow path is stroked last in every branch, so it sits on top of all other
                // overlay paths.
                canvas.drawPath(group.innerPath, group.glowPaint)
                canvas.restore()
                dispatchStateA = (dispatchStateB + 39) % 128
            }
            val i1 = dispatchStateA
            val i2 = i1 xor 0x3b
            val i3 = -(-((i1 and 0x3b) shl 1))
            val i4 = ((i2 or i3) shl 1) - (i3 xor i2)
            dispatchStateB = i4 % 128
            if (i4 % 2 != 0) {
                val unused = 1 / 0
            }
            return null
        }

        // Translates and scales the canvas so the source rect maps onto the target rect.
        private fun scaleToFit(args: Array<Any?>): Any? {
            val canvas = args[0] as Canvas
            val source = args[1] as Rect?
            val target = args[2] as Rect?
            val i0 = dispatchStateB
            val i1 = i0 xor 0x55
            val i2 = ((i0 and 0x55) or i1) shl 1
            val i3 = -i1
            dispatchStateA = (((i2 or i3) shl 1) - (i2 xor i3)) % 128
            // target and source must both be non-null. A zero source size gives an infinite
            // factor, not an exception, because the division is done in floating point.
            val width = target!!.width().toFloat()
            val factorA = width / source!!.width()
            val factorB = target.height().toFloat() / source.height()
            // The halves are Int divisions, so odd sizes drop half a pixel. A width of 301 gives
            // 150.
            val halfW = target.width() / 2
            val halfSW = source.width() / 2
            val halfH = target.height() / 2
            val halfSH = source.height() / 2
            // Example: source 300 by 400 and target 600 by 800 at left 20, top 40 give factors 2
            // and 2, a translation of (20, 40), and scale 2.
            canvas.translate(
                halfW - halfSW * factorA + target.left,
                halfH - halfSH * factorB + target.top
            )
            // Both axes use the width factor, so the shape keeps its proportions. factorB only
            // affects the vertical translation.
            canvas.scale(factorA, factorA)
            val i8 = dispatchStateB + 61
            dispatchStateA = i8 % 128
            if (i8 % 2 == 0) {
                val unused = 90 / 0
            }
            return null
        }

        /**
         * Expects [view, onComplete, onUpdate, primary, secondary], the order scheduleAction
         * builds. Only the first call creates and starts a controller.
         */
        private fun startCallback(args: Array<Any?>): Any? {
            val group = args[0] as AnimatedViewGroup
            val onComplete = args[1] as Function0<*>
            val onUpdate = args[2] as Runnable?
            val primaryValue = (args[3] as Number).toInt()
            val secondaryValue = (args[4] as Number).toInt()
            val i0 = dispatchStateA
            val i1 = i0 and 0x2f
            val i2 = (i0 or 0x2f) and i1.inv()
            val i3 = -(-(i1 shl 1))
            val i4 = ((i2 or i3) shl 1) - (i2 xor i3)
            dispatchStateB = i4 % 128
            if (i4 % 2 != 0) {
                val task = group.callbackTask
                throw NullPointerException()
            }
            // When a controller already exists, nothing is started and the arguments are dropped.
            if (group.callbackTask == null) {
                val task = AnimationController(group)
                group.callbackTask = task
                val i5 = dispatchStateB
                val i6 = (i5 and 0x60) + (i5 or 0x60)
                dispatchStateA = (i6.inv() + (i6 shl 1)) % 128
                // onComplete is cast unchecked to a no-argument function. A Function0 of another
                // return type still runs, because its result is ignored.
                task.startAnimation(onComplete as () -> Unit, onUpdate, primaryValue, secondaryValue)
                val i7 = dispatchStateB
                dispatchStateA = ((i7 and 0x65) + (i7 or 0x65)) % 128
            }
            return null
        }

        /**
         * Returns the faceShape field itself, so changes made through the result affect what
         * drawOverlay paints.
         */
        private fun getFacePath(args: Array<Any?>): Any? {
            val group = args[0] as AnimatedViewGroup
            val i0 = dispatchStateA
            val i1 = i0 and 0x79
            val i2 = -(-((i0 xor 0x79) or i1))
            val i3 = ((i1 xor i2) + ((i2 and i1) shl 1)) % 128
            dispatchStateB = i3
            val path = group.faceShape
            val m1 = i3 and 0x4b
            val m2 = m1.inv() and (i3 or 0x4b)
            val shifted = -(-(m1 shl 1))
            val i7 = (m2 xor shifted) + ((shifted and m2) shl 1)
            dispatchStateA = i7 % 128
            if (i7 % 2 == 0) {
                throw NullPointerException()
            }
            return path
        }

        /**
         * Expects [view]. The array built here, holding only the view, is reused for the
         * getOvalRadius key call.
         */
        private fun computeInset(args: Array<Any?>): Any? {
            val params = arrayOfNulls<Any>(1)
            val view: View = args[0] as AnimatedViewGroup
            params[0] = view
            val i0 = dispatchStateA
            val i1 = i0 and 0x2b
            val i2 = -(-((i0 xor 0x2b) or i1))
            dispatchStateB = (((i1 or i2) shl 1) - (i2 xor i1)) % 128
            // The inset adds three parts: a dimension resource in pixels, 6 dp turned into pixels,
            // and the Int getOvalRadius gives. Example: at density 2.0, the middle part is 12
            // px. Adding the float makes the result a Float, not an Int.
            val inset = view.resources.getDimensionPixelSize(2131165365) +
                view.resources.displayMetrics.density * 6.0f +
                (dispatch(params, 285520718, -285520687, System.identityHashCode(view)) as Int)
            val i3 = dispatchStateA
            val i4 = (i3 and 0x31) + (i3 or 0x31)
            dispatchStateB = i4 % 128
            if (i4 % 2 != 0) {
                throw NullPointerException()
            }
            return inset
        }

        /**
         * Expects [view]. It does nothing while pendingPath is null, and it does not clear the
         * field afterwards.
         */
        private fun releaseOverlay(args: Array<Any?>): Any? {
            val group = args[0] as AnimatedViewGroup
            val i0 = dispatchStateA
            val m0 = (i0 and 0x53.inv()) or (i0.inv() and 0x53)
            val m1 = (i0 and 0x53) shl 1
            val i1m = (m0 xor m1) + ((m1 and m0) shl 1)
            val i1 = i1m % 128
            dispatchStateB = i1
            if (i1m % 2 != 0) {
                val pending = group.pendingPath
                throw NullPointerException()
            }
            val pending = group.pendingPath
            if (pending != null) {
                dispatchStateA = (((i1 and 0x47.inv()) or (i1.inv() and 0x47)) - ((-(-((i1 and 0x47) shl 1))).inv()) - 1) % 128
                // Uses the same key pair as AnimationController.update, with the pending object as
                // the only element.
                PendingAction.dispatch(
                    arrayOf<Any?>(pending),
                    289859081,
                    -289859065,
                    System.identityHashCode(pending)
                )
                val i5 = dispatchStateA
                dispatchStateB = ((i5 and 0x68) + (i5 or 0x68) - 1) % 128
            }
            dispatchStateA = (dispatchStateB + 91) % 128
            return null
        }


        /**
         * Expects [view]. Returns the basePaint object itself, so callers that change it change
         * the next draw.
         */
        @JvmStatic
        private fun getBasePaint(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val state = dispatchStateB
            val mixed = ((state or 0x3e) shl 1) - (state xor 0x3e)
            dispatchStateA = (mixed.inv() + (mixed shl 1)) % 128
            val paint = view.basePaint
            val sum = (state and 0x44) + (state or 0x44)
            val next = sum.inv() + (sum shl 1)
            dispatchStateA = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return paint
        }

        /**
         * Expects [paint, color]. Inside apply, the local color takes priority over the paint's
         * property of the same name, so this.color gets the argument.
         */
        @JvmStatic
        private fun configureBasePaint(args: Array<Any?>): Any? {
            val paint = args[0] as Paint
            val color = (args[1] as Number).toInt()
            val state = dispatchStateB
            val masked = state and 0x55
            val combined = -(-((state xor 0x55) or masked))
            val next = (masked xor combined) + ((combined and masked) shl 1)
            dispatchStateA = next % 128
            val parity = next % 2
            paint.apply {
                style = Paint.Style.STROKE
                strokeWidth = 6f
                strokeCap = Paint.Cap.ROUND
                isAntiAlias = true
                this.color = color
            }
            val stateA = dispatchStateA
            val maskedA = stateA and 0x53
            val combinedA = (stateA xor 0x53) or maskedA
            val nextA = (maskedA xor combinedA) + ((combinedA and maskedA) shl 1)
            dispatchStateB = nextA % 128
            if (nextA % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * Expects [view]. Returns 0.9 with no clip. In landscape it returns the clip height
         * divided by the view height, otherwise the clip width divided by the view width.
         */
        @JvmStatic
        private fun computeScale(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val state = dispatchStateB
            val mixed = -2 - (state + 112).inv()
            dispatchStateA = mixed % 128
            if (mixed % 2 == 0) {
                val unusedClip = view.clipBounds
                throw NullPointerException()
            }
            val clip = view.clipBounds
            // Before updateOverlayBounds has run, no clip exists, and the fixed 0.9 is returned.
            if (clip == null) {
                val next = (((state or 0x21) shl 1) - (state xor 0x21)) % 128
                dispatchStateA = next
                dispatchStateB = ((next and 0x79) + (next or 0x79)) % 128
                return 0.9f
            }

            // A square view takes the width ratio. Example: view 1080 by 1920 with a clip 864 wide
            // gives 0.8.
            if (view.width > view.height) {
                val stateB = dispatchStateB
                dispatchStateA = ((stateB xor 0x2f) + ((stateB and 0x2f) shl 1)) % 128
                // Float divided by Int, so a zero view height gives infinity or NaN, not an
                // exception.
                val scale = clip.height().toFloat() / view.height
                val stateA = dispatchStateA
                val flipped = stateA xor 0x2f
                val next = (((stateA and 0x2f) or flipped) shl 1) - (-flipped).inv() - 1
                dispatchStateB = next % 128
                if (next % 2 != 0) {
                    val crash = 14 / 0
                    return scale
                }
                return scale
            }
            val scale = clip.width().toFloat() / view.width
            val stateB = dispatchStateB
            val next = (stateB and 0x67) + (stateB or 0x67)
            dispatchStateA = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return scale
        }

        /**
         * Expects [view]. glowPaint gets hsvEnd's colour and then alpha 180, in that order,
         * because setting the colour resets the alpha.
         */
        @JvmStatic
        private fun updateGlowColor(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val state = dispatchStateB
            val mixed = (state xor 0x76) + ((state and 0x76) shl 1)
            dispatchStateA = (mixed.inv() + (mixed shl 1)) % 128
            view.glowPaint.color = Color.HSVToColor(view.hsvEnd)
            view.glowPaint.alpha = 180
            val next = dispatchStateA + 51
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                val crash = 19 / 0
            }
            return null
        }

        /**
         * Expects [view]. The new PathShape is built first, which makes its own two dispatch
         * calls, and is then passed alone with the key pair that AnimationController.start uses.
         */
        @JvmStatic
        private fun createPendingPath(args: Array<Any?>): Any? {
            val pathArgs = arrayOfNulls<Any>(1)
            val view = args[0] as AnimatedViewGroup
            // Any earlier pendingShape is replaced. The new path is stored on the view before the
            // dispatch call.
            val path = view.PathShape()
            view.pendingShape = path
            pathArgs[0] = path
            val state = dispatchStateB
            val flipped = (state and 0x4b.inv()) or (state.inv() and 0x4b)
            val carried = -(-((state and 0x4b) shl 1))
            dispatchStateA = ((flipped xor carried) + ((carried and flipped) shl 1)) % 128
            PathShape.dispatch(pathArgs, 1879534526, -1879534509, System.identityHashCode(path))
            val stateA = dispatchStateA
            dispatchStateB = ((stateA xor 0x17) + ((stateA and 0x17) shl 1)) % 128
            val stateA2 = dispatchStateA
            val masked = stateA2 and 0x1b
            val next = masked + ((stateA2 xor 0x1b) or masked)
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                val crash = 62 / 0
            }
            return null
        }

        /**
         * Expects [view, color]. Unlike setForegroundGColor, this leaves activeColor and the
         * colour's alpha as they are.
         */
        @JvmStatic
        private fun setBaseColor(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val color = (args[1] as Number).toInt()
            val state = dispatchStateA
            val masked = state and 0x27
            val doubled = ((state xor 0x27) or masked) shl 1
            val negated = -((state or 0x27) and masked.inv())
            val next = (doubled xor negated) + ((negated and doubled) shl 1)
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                view.basePaint.color = color
                view.invalidate()
                throw NullPointerException()
            }
            view.basePaint.color = color
            view.invalidate()
            dispatchStateA = (dispatchStateB + 107) % 128
            return null
        }

        @JvmStatic
        private fun updateOverlayBounds(args: Array<Any?>): Any? {
            // Expects [view]. RectMath gets the current width and height and returns the overlay
            // rectangle. It must not be null, because the lines below use !!.
            val view = args[0] as AnimatedViewGroup
            val state = dispatchStateB + 77
            dispatchStateA = state % 128
            val boundsArgs = arrayOfNulls<Any>(2)
            val width = view.width
            val height = view.height
            boundsArgs[0] = width
            boundsArgs[1] = height
            // A new RectF replaces the old one each time. Anything holding the old object keeps
            // the old bounds.
            view.overlayBounds = RectMath.dispatch(boundsArgs, 1582561784, -1582561778, width) as RectF?
            if (state % 2 == 0) {
                throw NullPointerException()
            }

            // The limit comes from the getAlphaValue key pair, with the view as the only element.
            if (view.enabled) {
                val stateA = dispatchStateA + 79
                dispatchStateB = stateA % 128
                val limit: Float
                val above: Boolean
                if (stateA % 2 != 0) {
                    limit = dispatch(arrayOf<Any?>(view), -522995162, 522995172,
                        System.identityHashCode(view)) as Float
                    val top = view.overlayBounds!!.top
                    val crash = 70 / 0
                    above = top < limit
                } else {
                    limit = dispatch(arrayOf<Any?>(view), -522995162, 522995172,
                        System.identityHashCode(view)) as Float
                    above = view.overlayBounds!!.top < limit
                }
                // Shift the overlay down when its top lies above the limit
                if (above) {
                    // Example: top 20 and limit 60 give a shift of 40, so the shifted rectangle
                    // starts at 60.
                    val shiftArgs = arrayOfNulls<Any>(2)
                    shiftArgs[0] = view.overlayBounds!!
                    shiftArgs[1] = limit - view.overlayBounds!!.top
                    view.overlayBounds = RectMath.dispatch(shiftArgs, -630851409, 630851414,
                        System.currentTimeMillis().toInt()) as RectF?
                    val stateB = dispatchStateB
                    val masked = stateB and 0x7d
                    val combined = (stateB xor 0x7d) or masked
                    dispatchStateA = ((masked xor combined) + ((combined and masked) shl 1)) % 128
                }
            }
            // toInt drops the fraction, so the edges 10.7 and 99.9 become 10 and 99. The clip can
            // be up to a pixel smaller than overlayBounds.
            view.clipBounds = Rect(
                view.overlayBounds!!.left.toInt(),
                view.overlayBounds!!.top.toInt(),
                view.overlayBounds!!.right.toInt(),
                view.overlayBounds!!.bottom.toInt()
            )
            val stateA = dispatchStateA
            val lowBit = stateA and 1
            dispatchStateB = ((lowBit) - (((stateA xor 1) or lowBit).inv()) - 1) % 128
            return null
        }

        /**
         * Expects [view]. Sets the private alpha field to 0.3, turns on drawing mode and makes the
         * same call as applyValue(-1).
         */
        @JvmStatic
        private fun startAnimation(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val state = dispatchStateA
            val next = (state xor 0x59) + ((state and 0x59) shl 1)
            dispatchStateB = next % 128
            view.alpha = 0.3f
            view.drawing = true
            dispatch(arrayOf<Any?>(view, -1), -1306810490, 1306810504, -1)
            val stateB = dispatchStateB
            val masked = stateB and 0x1d
            val nextB = masked + ((stateB xor 0x1d) or masked)
            dispatchStateA = nextB % 128
            if (nextB % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * Expects [view]. Returns the glowPaint object itself.
         */
        @JvmStatic
        private fun getGlowPaint(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val state = dispatchStateB
            val masked = state and 0x29
            val doubled = ((state xor 0x29) or masked) shl 1
            val negated = -((state or 0x29) and masked.inv())
            val next = (doubled and negated) + (negated or doubled)
            dispatchStateA = next % 128
            val parity = next % 2
            val paint = view.glowPaint
            if (parity == 0) {
                val crash = 19 / 0
            }
            return paint
        }

        /**
         * Expects [view]. The flag is dispatchStateA + 0x25 tested for parity: odd gives false,
         * even gives true. dispatchStateA 0 gives 37, so false.
         */
        @JvmStatic
        private fun updateHasPendingUpdate(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val state = dispatchStateA
            val mixed = (state xor 0x25) + ((state and 0x25) shl 1)
            dispatchStateB = mixed % 128
            if (mixed % 2 != 0) {
                view.hasPendingUpdate = false
            } else {
                view.hasPendingUpdate = true
            }
            val flipped = state xor 0x3d
            val carried = -(-((state and 0x3d) shl 1))
            val next = (flipped xor carried) + ((flipped and carried) shl 1)
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                val crash = 70 / 0
            }
            return null
        }

        // Opaque flow counters shared by the outer class members.
        private var flowCounter = 1
        private var flowCheck = 0

        // Opaque flow counters used by PathShape.
        private var shapeFlowCounter = 1
        private var shapeFlowCheck = 0

        /**
         * Expects [view, w, h, oldw, oldh]. The four sizes are converted but not used. The only
         * effect is the call with initialize's key pair.
         */
        @JvmStatic
        private fun handleSizeChanged(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            (args[1] as Number).toInt()
            (args[2] as Number).toInt()
            (args[3] as Number).toInt()
            (args[4] as Number).toInt()
            val i = flowCounter
            flowCheck = (((i or 0x3b) shl 1) - (i xor 0x3b)) % 128
            dispatch(arrayOf<Any?>(view), -757454711, 757454727, System.identityHashCode(view))
            val i1 = flowCounter
            val i2 = (i1 and 0x77.inv()) or (i1.inv() and 0x77)
            val i3 = -(-((i1 and 0x77) shl 1))
            val i4 = (i2 and i3) + (i3 or i2)
            flowCheck = i4 % 128
            if (i4 % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * Expects [color, hsv]. Color.RGBToHSV ignores the alpha and writes the hue in [0, 360)
         * and the saturation and value in [0, 1] into the array.
         */
        @JvmStatic
        private fun convertColorToHsv(args: Array<Any?>): Any? {
            val color = (args[0] as Number).toInt()
            val hsv = args[1] as FloatArray
            val i = flowCheck
            val i1 = i and 0x11
            val i2 = ((i or 0x11) and i1.inv()) - (i1 shl 1).inv() - 1
            flowCounter = i2 % 128
            if (i2 % 2 == 0) {
                Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv)
                throw NullPointerException()
            }
            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv)
            flowCheck = (flowCounter + 121) % 128
            return null
        }

        /**
         * Expects [view, duration]. Returns the animator from the same key call that the private
         * createValueAnimator(duration) makes.
         */
        @JvmStatic
        private fun createAnimatorFor(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val duration = (args[1] as Number).toLong()
            val i = flowCheck
            val i1 = ((i or 0x15) shl 1) - (i xor 0x15)
            flowCounter = i1 % 128
            if (i1 % 2 == 0) {
                dispatch(arrayOf<Any?>(view, duration), -2030115078, 2030115107,
                        System.identityHashCode(view)) as ValueAnimator
                throw NullPointerException()
            }
            val animator = dispatch(arrayOf<Any?>(view, duration), -2030115078, 2030115107,
                    System.identityHashCode(view)) as ValueAnimator
            val i2 = flowCheck
            val i3 = i2 and 0x2f
            flowCounter = (((i2 or 0x2f) and i3.inv()) - ((-(-(i3 shl 1))).inv()) - 1) % 128
            return animator
        }

        /**
         * The result is cast to Int, so a null or other result from dispatch makes this throw.
         */
        @JvmStatic
        fun activeColorOf(view: AnimatedViewGroup): Int {
            return dispatch(arrayOf<Any?>(view), -1522403193, 1522403227, System.currentTimeMillis().toInt()) as Int
        }

        /**
         * Packs [paint, color], the same layout configureBasePaint reads, with the colour also as
         * the third value.
         */
        @JvmStatic
        private fun tintPaint(paint: Paint, color: Int) {
            dispatch(arrayOf<Any?>(paint, color), 443561404, -443561396, color)
        }

        /**
         * The same key pair drawOverlay uses to position the canvas, with [canvas, rect,
         * otherRect].
         */
        @JvmStatic
        private fun drawRegion(canvas: Canvas, rect: Rect, otherRect: Rect) {
            dispatch(arrayOf<Any?>(canvas, rect, otherRect), 969788634, -969788632, System.currentTimeMillis().toInt())
        }

        /**
         * Packs [view, path], the same layout setProgressPath reads.
         */
        @JvmStatic
        fun applyPath(view: AnimatedViewGroup, path: Path) {
            dispatch(arrayOf<Any?>(view, path), -1654264182, 1654264212, System.currentTimeMillis().toInt())
        }

        /**
         * updateImpl reads the colour of this result as the start of its colour animation.
         */
        @JvmStatic
        fun basePaintOf(view: AnimatedViewGroup): Paint {
            return dispatch(arrayOf<Any?>(view), 1891461921, -1891461914, System.currentTimeMillis().toInt()) as Paint
        }

        /**
         * The key pair differs from basePaintOf's, and the result is cast to Paint.
         */
        @JvmStatic
        fun hovalEndPaintOf(view: AnimatedViewGroup): Paint {
            return dispatch(arrayOf<Any?>(view), -920658607, 920658645, System.currentTimeMillis().toInt()) as Paint
        }

        /**
         * The result is cast to Paint, so anything else from dispatch makes the cast throw.
         */
        @JvmStatic
        fun backgroundPaintOf(view: AnimatedViewGroup): Paint {
            return dispatch(arrayOf<Any?>(view), 1109445010, -1109444985, System.currentTimeMillis().toInt()) as Paint
        }

        /**
         * Packs [view, duration]. The key pair differs from the one the private
         * createValueAnimator(duration) uses.
         */
        @JvmStatic
        fun valueAnimatorOf(view: AnimatedViewGroup, duration: Long): ValueAnimator {
            return dispatch(arrayOf<Any?>(view, duration), 913718514, -913718488, System.currentTimeMillis().toInt()) as ValueAnimator
        }

        /**
         * updateImpl uses the same key pair for the end colour of its colour animation.
         */
        @JvmStatic
        fun successColorOf(view: AnimatedViewGroup): Int {
            return dispatch(arrayOf<Any?>(view), -1765644064, 1765644065, System.currentTimeMillis().toInt()) as Int
        }

        /**
         * updateImpl casts the result of this same key pair to ViewState, so the two call sites
         * expect different types from one key pair.
         */
        @JvmStatic
        fun pathShapeOf(view: AnimatedViewGroup): AnimatedViewGroup.PathShape {
            return dispatch(arrayOf<Any?>(view), -1837369217, 1837369230, System.currentTimeMillis().toInt()) as AnimatedViewGroup.PathShape
        }

        /**
         * Only the view goes in, and the current time is the third value.
         */
        @JvmStatic
        fun refreshView(view: AnimatedViewGroup) {
            dispatch(arrayOf<Any?>(view), -177652893, 177652916, System.currentTimeMillis().toInt())
        }

        /**
         * Packs [color, hsv], the layout convertColorToHsv reads. init relies on the array being
         * filled before it reads index 0.
         */
        @JvmStatic
        private fun colorToHsv(color: Int, hsv: FloatArray) {
            dispatch(arrayOf<Any?>(color, hsv), 1178590691, -1178590670, color)
        }

        private var outerSeed = 1
        private var outerMod = 0
    }
}
