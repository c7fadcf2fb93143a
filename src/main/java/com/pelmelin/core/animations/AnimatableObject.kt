/*
 * Builds a card-like view from three stacked image views (front, back and a tinted touch-point
 * highlight) inside an inner frame, and produces animator sets that flip, zoom, move and blink it
 * on an instruction canvas. Callers set the initial percentages, scale factors, alignment and
 * images first. They then call setInstructionCanvasSize, which turns the percentages into pixel
 * widths and calls reset to place everything. onMeasure later derives the image height from the
 * front image's measured aspect ratio and resets again when that height changes. The animation
 * methods only build and return AnimatorSets without starting them, and several hand their
 * animators to listener classes that decide the actual motion.
 */
package com.pelmelin.core.animations

import java.lang.Math as FloatRounding
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatImageView
import app.animation2.FallbackImageHolder
import app.animation2.FlingPoint
import app.animation2.ImageResourceAnimatorListener
import app.animation2.TouchPointAnimatorListener
import app.animation2.TransitionAnimatorListener
import com.pelmelin.core.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.getTintedDrawable
import kotlin.math.abs

/**
 * The view tree is built in init: contentView is this layout's only child and holds frontImage,
 * backImage and touchPoint in that add order, with reset's elevations deciding which is drawn on
 * top.
 */
@Keep
abstract class AnimatableObject @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Placements read only by reset; every case but CENTER pushes the image toward canvas edges
     * while keeping a margin of 10% of the canvas dimension.
     */
    @Keep
    enum class CanvasAlignment {
        CENTER,
        TOP_LEFT,
        TOP_CENTER,
        BOTTOM_CENTER,
        BOTTOM_RIGHT
    }

    /**
     * Inner frame that the animations move, scale and rotate; setInstructionCanvasSize gives it
     * the canvas size, and its children are centred in it by gravity, so every translation is an
     * offset from the canvas centre.
     */
    val contentView: FrameLayout
    /**
     * Null means the touch point sits at the image centre, since both offset getters then return
     * 0.
     */
    private var touchPointLocation: TouchPointLocation? = null

    /**
     * Fractions of the canvas width and height, and a rotation in degrees, that reset applies to
     * contentView on top of the alignment offset.
     */
    private var initialTranslationXPercentage: Float = 0f
    private var initialTranslationYPercentage: Float = 0f
    private var initialRotation: Float = 0f

    /**
     * Fraction of the canvas width used for the touch point; read only by
     * setInstructionCanvasSize, so a change shows at the next size change.
     */
    private var initialTouchPointWidthPercentage = 0.175f
    var touchPointWidth: Float = 0f

    /**
     * Fraction of the canvas width for the images; it defaults to 0, so the images stay zero wide
     * until it is set, and mainImageHeight comes from onMeasure.
     */
    private var initialImageWidthPercentage: Float = 0f
    var mainImageWidth: Float = 0f
    var mainImageHeight: Float = 0f

    val frontImage: AppCompatImageView
    val backImage: AppCompatImageView
    val touchPoint: AppCompatImageView

    /**
     * One LayoutParams object shared by frontImage and backImage, so writing the front image's
     * width also resizes the back image.
     */
    private val sharedImageViewLayoutParams: FrameLayout.LayoutParams

    /**
     * Image sources are kept here and only applied to the views in reset, so the image setters
     * show nothing until the next reset.
     */
    private val frontImageConfig = FallbackImageHolder()
    private var backImageConfig = FallbackImageHolder()
    private var touchPointImageConfig = FallbackImageHolder()

    init {
        contentView = FrameLayout(context).apply {
            layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
            }
        }

        // Width starts at 0 and is later filled in from mainImageWidth.
        sharedImageViewLayoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        frontImage = createImageViewWithSharedLayoutParams()
        backImage = createImageViewWithSharedLayoutParams()
        // The touch point gets its own LayoutParams, so its width (touchPointWidth) is independent
        // of the images.
        touchPoint = AppCompatImageView(context)
                .apply {
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_XY
                    layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
                        .apply { gravity = Gravity.CENTER }
                    // A large camera distance flattens the perspective when a view is rotated
                    // about X or Y.
                    cameraDistance = 10000f
                }

        contentView.addView(frontImage)
        contentView.addView(backImage)
        contentView.addView(touchPoint)

        addView(contentView)
    }

    /**
     * Multiplies both the image and touch point widths; like the other scale and percentage
     * fields, it is read only when the canvas size changes.
     */
    private var contentScaleFactor = 1.0f

    /**
     * Extra factor applied to the touch point width only.
     */
    private var touchPointScaleFactor = 1.0f

    /**
     * Canvas size in pixels, set by setInstructionCanvasSize; all percentage-based placement
     * multiplies by these values.
     */
    var instructionCanvasWidth = 0f
    var instructionCanvasHeight = 0f

    private var canvasAlignment = CanvasAlignment.CENTER

    /**
     * mirrorFrontImage mirrors the front image, while mirrorBackImage works the other way round;
     * see reset.
     */
    private var mirrorFrontImage = false
    private var mirrorBackImage = false

    /**
     * Margins are 10% of the canvas dimension and equal on opposite sides: a 1000 px tall canvas
     * gives 100 px top and bottom margins.
     */
    private fun getRequiredMarginLeft() = 0.1f * instructionCanvasWidth

    private fun getRequiredMarginRight() = getRequiredMarginLeft()

    private fun getRequiredMarginTop() = 0.1f * instructionCanvasHeight

    private fun getRequiredMarginBottom() = getRequiredMarginTop()

    private fun getTouchPointDrawable(context: Context, resources: UIResources) = getTintedDrawable(
        context.resources,
        R.drawable.touch_point_highlight,
        resources.get(context, UIResources.ReadIDColor.NFC_TOUCH_POINT_COLOR)
    )

    /**
     * The tinted highlight is only stored here, so this must run before reset for the touch point
     * to show it.
     */
    open fun init(uiResources: UIResources) {
        setInitialTouchPointImageDrawable(getTouchPointDrawable(context, uiResources))
    }

    /**
     * reset multiplies these offsets by mainImageWidth and mainImageHeight.
     */
    private fun getTouchPointOffsetXPercentage() =
        touchPointLocation?.getOffsetXPercentage() ?: 0f

    private fun getTouchPointOffsetYPercentage() =
        touchPointLocation?.getOffsetYPercentage() ?: 0f

    fun setTouchPointLocation(touchPointLocation: TouchPointLocation) {
        this.touchPointLocation = touchPointLocation
    }

    fun setTouchPointLocation(offsetXPercentage: Float, offsetYPercentage: Float) {
        this.touchPointLocation = FlingPoint(0, offsetXPercentage, offsetYPercentage)
    }

    /**
     * Alignment and the scale factor setters below change nothing visible until reset or
     * setInstructionCanvasSize reads them.
     */
    fun setCanvasAlignment(canvasAlignment: CanvasAlignment) {
        this.canvasAlignment = canvasAlignment
    }

    fun setContentScaleFactor(contentScaleFactor: Float) {
        this.contentScaleFactor = contentScaleFactor
    }

    fun setTouchPointScaleFactor(touchPointScaleFactor: Float) {
        this.touchPointScaleFactor = touchPointScaleFactor
    }

    /**
     * Sums the positions of this view, contentView and touchPoint (x includes translation) to give
     * the touch point centre in the parent's coordinates. When contentView is turned about Y past
     * 90 and under 270 degrees, it shows its back, so the touch point's x is mirrored. Example:
     * with width 400, touchPoint.x 50 and touch width 60, the result is 80 unturned and 320
     * turned. contentView's scale is not included.
     */
    fun getTouchCenterX(): Float {
        return if (abs(contentView.rotationY) > 90 && abs(contentView.rotationY) < 270) {
            x + contentView.x + contentView.measuredWidth - touchPoint.x - touchPoint.measuredWidth / 2f
        } else {
            x + contentView.x + touchPoint.x + touchPoint.measuredWidth / 2f
        }
    }

    /**
     * Vertical counterpart of getTouchCenterX, mirroring when contentView is turned about X
     * between 90 and 270 degrees.
     */
    fun getTouchCenterY(): Float {
        return if (abs(contentView.rotationX) > 90 && abs(contentView.rotationX) < 270) {
            y + contentView.y + contentView.measuredHeight - touchPoint.y - touchPoint.measuredHeight / 2f
        } else {
            y + contentView.y + touchPoint.y + touchPoint.measuredHeight / 2f
        }
    }

    /**
     * One run goes 1→0→1, and the single REVERSE repeat plays the same path backwards, so the
     * touch point shrinks and regrows twice; the set is returned unstarted.
     */
    fun blinkTouchPoint(): AnimatorSet {
        val animatorSet = AnimatorSet()

        val animatorX = ObjectAnimator.ofFloat(
            touchPoint,
            SCALE_X, 1f, 0f, 1f
        )
        animatorX.repeatCount = 1
        animatorX.repeatMode = ObjectAnimator.REVERSE

        val animatorY = ObjectAnimator.ofFloat(
            touchPoint,
            SCALE_Y, 1f, 0f, 1f
        )
        animatorY.repeatCount = 1
        animatorY.repeatMode = ObjectAnimator.REVERSE

        animatorSet.playTogether(animatorX, animatorY)
        return animatorSet
    }

    /**
     * Each animator is given only the property's value at build time as its target, so on its own
     * it moves nothing. The actual flip depends on what TransitionAnimatorListener does with these
     * animators and showBack.
     */
    fun flipHorizontal(showBack: Boolean) =
        AnimatorSet().apply {
            val animatorContentElevation = ObjectAnimator.ofFloat(
                    frontImage, "elevation",
                    frontImage.elevation
            )
            val animatorNFCViewElevation = ObjectAnimator.ofFloat(
                    touchPoint, "elevation",
                    touchPoint.elevation
            )
            val animatorRotationY = ObjectAnimator.ofFloat(
                    contentView, ROTATION_Y,
                    contentView.rotationY
            )

            playTogether(animatorContentElevation, animatorNFCViewElevation, animatorRotationY)
            addListener(
                    TransitionAnimatorListener(
                            animatorContentElevation,
                            this@AnimatableObject,
                            animatorNFCViewElevation,
                            animatorRotationY,
                            showBack
                    )
            )
    }

    /**
     * Animates contentView to an absolute scale on both axes, starting from its scale when played;
     * 1 is the scale reset leaves.
     */
    fun zoom(scaleFactorPercentage: Float) =
        AnimatorSet().apply {
            val animatorScaleX = ObjectAnimator.ofFloat(
                    contentView, SCALE_X, scaleFactorPercentage
            )
            val animatorScaleY = ObjectAnimator.ofFloat(
                    contentView, SCALE_Y, scaleFactorPercentage
            )
            playTogether(animatorScaleX, animatorScaleY)
    }

    /**
     * The target is fixed when the set is built: current translationX plus the fraction times the
     * canvas width. So 0.1 on a 1000 px canvas ends 100 px right of where contentView was at build
     * time, and sets built in advance do not add up.
     */
    fun moveHorizontalTo(translationXPercentage: Float): AnimatorSet {
        val animatorTranslationX = ObjectAnimator.ofFloat(
                contentView,
                TRANSLATION_X,
                contentView.translationX + translationXPercentage * instructionCanvasWidth
        )
        return AnimatorSet().apply {
            play(animatorTranslationX)
        }
    }

    /**
     * Vertical counterpart of moveHorizontalTo, scaled by the canvas height.
     */
    fun moveVerticalTo(translationYPercentage: Float): AnimatorSet {
        val animatorTranslationY = ObjectAnimator.ofFloat(
                contentView,
                TRANSLATION_Y,
                contentView.translationY + translationYPercentage * instructionCanvasHeight
        )
        return AnimatorSet().apply {
            play(animatorTranslationY)
        }
    }

    /**
     * As in flipHorizontal, both animators start out targeting contentView's current translation,
     * so the move depends on TouchPointAnimatorListener, which receives them and this view.
     */
    fun moveWithTouchPointToCanvasCenter() =
        AnimatorSet().apply {
            var animatorTranslationX = ObjectAnimator.ofFloat(
                    contentView, TRANSLATION_X,
                    contentView.translationX
            )
            var animatorTranslationY = ObjectAnimator.ofFloat(
                    contentView, TRANSLATION_Y,
                    contentView.translationY
            )

            playTogether(animatorTranslationX, animatorTranslationY)
            addListener(TouchPointAnimatorListener(
                    this@AnimatableObject,
                    animatorTranslationX,
                    animatorTranslationY
            ))
    }

    /**
     * Passes both objects, reverse and the two translation animators to
     * TransitionAnimatorListener, which governs the motion; reverse defaults to false.
     */
    fun moveWithTouchPointTo(
            toObject: AnimatableObject,
            reverse: Boolean = false
    ) = AnimatorSet().apply {
            val animatorTranslationX = ObjectAnimator.ofFloat(
                    contentView, TRANSLATION_X,
                    contentView.translationX
            )
            val animatorTranslationY = ObjectAnimator.ofFloat(
                    contentView, TRANSLATION_Y,
                    contentView.translationY
            )

            playTogether(animatorTranslationX, animatorTranslationY)
            addListener(
                    TransitionAnimatorListener(
                            this@AnimatableObject,
                            toObject,
                            reverse,
                            animatorTranslationX,
                            animatorTranslationY
                    )
            )
    }

    fun replaceBackImageResource(resourceId: Int) = replaceImageResource(backImage, resourceId)

    fun replaceFrontImageResource(resourceId: Int) = replaceImageResource(frontImage, resourceId)

    /**
     * A single-value int animator makes no visible change itself; it gives
     * ImageResourceAnimatorListener start and end events, so the image swap can be sequenced with
     * other animator sets.
     */
    fun replaceImageResource(
            imageView: ImageView,
            resourceId: Int
    ) = AnimatorSet().apply {
            val animatorImageValue = ValueAnimator.ofInt(1)
            play(animatorImageValue)
            addListener(ImageResourceAnimatorListener(imageView, resourceId))
    }

    /**
     * Restores every view to its starting state from the stored configuration;
     * setInstructionCanvasSize and onMeasure call it, and subclasses may extend it.
     */
    open fun reset() {
        touchPointImageConfig.applyTo(touchPoint)
        touchPoint.elevation = 4f
        // Example: an X offset of 0.25 with a 400 px wide image puts the touch point 100 px right
        // of the image centre.
        touchPoint.translationX = getTouchPointOffsetXPercentage() * mainImageWidth
        touchPoint.translationY = getTouchPointOffsetYPercentage() * mainImageHeight
        touchPoint.scaleX = 1f
        touchPoint.scaleY = 1f
        touchPoint.alpha = 1f

        frontImageConfig.applyTo(frontImage)
        // Elevations 4, 2 and 0 keep the touch point above the front image and the front image
        // above the back.
        frontImage.elevation = 2f
        if (mirrorFrontImage) {
            frontImage.scaleX = -1f
        }

        backImageConfig.applyTo(backImage)
        backImage.elevation = 0f
        // The back image is mirrored by default because turning contentView 180 degrees about Y to
        // show the back mirrors it again, so it reads the right way round; with the mirror flag it
        // ends up mirrored.
        if (!mirrorBackImage) {
            backImage.scaleX = -1f
        }

        // Offset from the canvas centre for the chosen alignment, keeping the required margins
        val alignmentOffsetX: Float
        val alignmentOffsetY: Float
        when (canvasAlignment) {
            // Example: a 1000 px tall canvas and a 300 px tall image give (1000 - 300) / 2 - 100 =
            // 250, putting the image bottom 100 px above the canvas bottom.
            CanvasAlignment.BOTTOM_CENTER -> {
                alignmentOffsetX = 0f
                alignmentOffsetY =
                        (instructionCanvasHeight - mainImageHeight) / 2 - getRequiredMarginBottom()
            }
            // Negative offsets move left and up; the same arithmetic leaves the left and top edges
            // one margin inside the canvas.
            CanvasAlignment.TOP_LEFT -> {
                alignmentOffsetX =
                        -(instructionCanvasWidth - mainImageWidth) / 2 + getRequiredMarginLeft()
                alignmentOffsetY =
                        -(instructionCanvasHeight - mainImageHeight) / 2 + getRequiredMarginTop()
            }
            CanvasAlignment.TOP_CENTER -> {
                alignmentOffsetX = 0f
                alignmentOffsetY =
                        -(instructionCanvasHeight - mainImageHeight) / 2 + getRequiredMarginTop()
            }
            CanvasAlignment.BOTTOM_RIGHT -> {
                alignmentOffsetX =
                        (instructionCanvasWidth - mainImageWidth) / 2 - getRequiredMarginRight()
                alignmentOffsetY =
                        (instructionCanvasHeight - mainImageHeight) / 2 - getRequiredMarginBottom()
            }
            CanvasAlignment.CENTER -> {
                alignmentOffsetY = 0f
                alignmentOffsetX = alignmentOffsetY
            }
        }
        // Initial translations add to the alignment offset: 0.05 on a 1000 px wide canvas shifts
        // the image 50 px further right.
        contentView.translationX = alignmentOffsetX + initialTranslationXPercentage * instructionCanvasWidth
        contentView.translationY = alignmentOffsetY + initialTranslationYPercentage * instructionCanvasHeight
        contentView.rotation = initialRotation
        // rotationY 0 shows the front face, which gives getTouchCenterX its unmirrored branch.
        contentView.rotationY = 0f
        contentView.scaleX = 1f
        contentView.scaleY = 1f

        visibility = View.VISIBLE
    }

    /**
     * Does nothing when the size is unchanged, so settings changed since the last size are not
     * applied by repeating the same size. This view must already have layout params, since they
     * are written without a null check.
     */
    fun setInstructionCanvasSize(widthPixels: Int, heightPixels: Int) {
        if (widthPixels.toFloat() != instructionCanvasWidth ||
                heightPixels.toFloat() != instructionCanvasHeight
        ) {
            instructionCanvasWidth = widthPixels.toFloat()
            instructionCanvasHeight = heightPixels.toFloat()

            layoutParams.width = widthPixels
            layoutParams.height = heightPixels

            contentView.layoutParams.width = widthPixels
            contentView.layoutParams.height = heightPixels

            // Example: 0.175 × 1 × 1 × 1000 px gives a 175 px touch point.
            touchPointWidth = initialTouchPointWidthPercentage *
                    contentScaleFactor * touchPointScaleFactor * instructionCanvasWidth
            // FloatRounding is java.lang.Math, whose round on a Float returns an Int pixel size.
            touchPoint.layoutParams?.width = FloatRounding.round(touchPointWidth)

            mainImageWidth = initialImageWidthPercentage * contentScaleFactor *
                    instructionCanvasWidth
            // Because the images share one LayoutParams, this also sets backImage's width; height
            // stays WRAP_CONTENT and follows the drawable through adjustViewBounds.
            frontImage.layoutParams?.width = FloatRounding.round(mainImageWidth)

            // mainImageHeight may still hold the previous measured value here; onMeasure resets
            // again once the new height is known.
            reset()
        }
    }

    fun setInitialImageWidthPercentage(initialImageWidthPercentage: Float) {
        this.initialImageWidthPercentage = initialImageWidthPercentage
    }

    fun setInitialRotation(initialRotation: Float) {
        this.initialRotation = initialRotation
    }

    fun setInitialTouchPointWidthPercentage(initialTouchPointWidthPercentage: Float) {
        this.initialTouchPointWidthPercentage = initialTouchPointWidthPercentage
    }

    fun setInitialTranslationXPercentage(initialTranslationXPercentage: Float) {
        this.initialTranslationXPercentage = initialTranslationXPercentage
    }

    fun setInitialTranslationYPercentage(initialTranslationYPercentage: Float) {
        this.initialTranslationYPercentage = initialTranslationYPercentage
    }

    /**
     * Setting a resource clears any drawable in the holder; the image appears at the next reset.
     */
    fun setInitialFrontImageResource(resourceId: Int, mirror: Boolean = false) {
        frontImageConfig.resourceId = resourceId
        frontImageConfig.drawable = null
        mirrorFrontImage = mirror
    }

    fun setInitialFrontImageDrawable(drawable: Drawable?, mirror: Boolean = false) {
        frontImageConfig.useDrawable(drawable)
        mirrorFrontImage = mirror
    }

    fun setInitialBackImageResource(resourceId: Int, mirror: Boolean = false) {
        backImageConfig.resourceId = resourceId
        backImageConfig.drawable = null
        mirrorBackImage = mirror
    }

    fun setInitialBackImageDrawable(drawable: Drawable?, mirror: Boolean = false) {
        backImageConfig.useDrawable(drawable)
        mirrorBackImage = mirror
    }

    fun setInitialTouchPointImageResource(resourceId: Int) {
        touchPointImageConfig.resourceId = resourceId
        touchPointImageConfig.drawable = null
    }

    fun setInitialTouchPointImageDrawable(drawable: Drawable?) {
        touchPointImageConfig.useDrawable(drawable)
    }

    /**
     * Derives mainImageHeight from the front image's measured aspect ratio: a 400 px main image
     * whose view measures 400 × 250 gives 250. It resets only when the height changes, because
     * alignment and touch point offsets depend on it. The division is float division, so a zero
     * measured width yields NaN or infinity rather than an exception, and NaN never equals itself.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val calculatedMainImageHeight = mainImageWidth * frontImage.measuredHeight / frontImage.measuredWidth
        if (calculatedMainImageHeight == mainImageHeight) {
            return
        }
        mainImageHeight = calculatedMainImageHeight
        reset()
    }

    /**
     * Every view made here uses the same LayoutParams instance, so their sizes always match;
     * FIT_XY with adjustViewBounds keeps the view's height in the drawable's aspect ratio.
     */
    fun createImageViewWithSharedLayoutParams(): AppCompatImageView {
        return AppCompatImageView(context)
                .apply {
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_XY
                    layoutParams = sharedImageViewLayoutParams
                    cameraDistance = 10000f
                }
    }
}
