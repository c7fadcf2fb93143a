/*
 * Builds and animates an openable booklet view out of four extra page images stacked inside
 * contentView with the front, back and touch point views from the base class. Every page turns
 * about a hinge at its left edge. init fills the page holders with drawables. reset copies those
 * drawables into the views and sets the pivots, translations and elevations that fix the stacking
 * order. open, close and flipDocumentAndOpenBackCover then build AnimatorSets that rotate views
 * around the Y axis and move their elevations so the drawing order follows each turn. Setters only
 * store values, so reset has to run after them and before an animation is built.
 */
package com.pelmelin.core.animations

import app.animation2.AnimationCallbackListener
import app.animation2.FallbackImageHolder
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatImageView
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.getPassportInnerDataPageDrawable
import com.pelmelin.core.utils.getPassportInnerEmptyPageDrawable

@Keep
class AnimatableOpenablePassport @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AnimatablePassport(context, attrs, defStyleAttr) {
    /**
     * The views are added to contentView in the init block; their visual stacking comes from the
     * elevations set in reset.
     */
    private val dataPageLeftImage: AppCompatImageView = createImageViewWithSharedLayoutParams()
    private val dataPageRightImage: AppCompatImageView = createImageViewWithSharedLayoutParams()
    private val dataPageBackLeftImage: AppCompatImageView = createImageViewWithSharedLayoutParams()
    private val dataPageBackRightImage: AppCompatImageView = createImageViewWithSharedLayoutParams()

    /**
     * Each holder keeps a drawable or resource id for one page. Setters and init write the
     * holders, and only reset applies them to the views.
     */
    private val dataPageLeftImageConfig = FallbackImageHolder()
    private val dataPageRightImageConfig = FallbackImageHolder()
    private val dataPageBackLeftImageConfig = FallbackImageHolder()
    private val dataPageBackRightImageConfig = FallbackImageHolder()

    /**
     * Serves as the default argument of open, and reset reads it to choose the touch point's
     * starting elevation: 2 for the front page, 0 for the back page.
     */
    private var pageToOpen = Page.DATA_PAGE_FRONT
    /**
     * Decides where reset places the touch point and which stage of open animates it.
     */
    private var touchPointOnRightPage = false
    private var translateContentViewToTouchPoint = false

    init {
        contentView.addView(dataPageLeftImage)
        contentView.addView(dataPageRightImage)
        contentView.addView(dataPageBackLeftImage)
        contentView.addView(dataPageBackRightImage)
    }

    /**
     * With DATA_PAGE_FRONT, open stops after the cover stage. DATA_PAGE_BACK adds a second stage
     * that turns one leaf back again.
     */
    @Keep
    enum class Page {
        DATA_PAGE_FRONT,
        DATA_PAGE_BACK
    }

    /**
     * Turns the back cover, the right data page and the touch point from -180 back to 0 degrees,
     * taking each elevation from its negated value back to the value read at build time. For
     * example, after reset the right data page goes from -1 to 1.
     */
    private fun openBackCover(): AnimatorSet {
        val backCoverOpenY = ObjectAnimator.ofFloat(backImage, View.ROTATION_Y, -180f, 0f)
        val backCoverElevation = ObjectAnimator.ofFloat(
                backImage, "elevation", -backImage.elevation, backImage.elevation)

        val dataPageRightRotationY = ObjectAnimator.ofFloat(dataPageRightImage, View.ROTATION_Y, -180f, 0f)
        val dataPageRightElevation = ObjectAnimator.ofFloat(
                dataPageRightImage, "elevation", -dataPageRightImage.elevation, dataPageRightImage.elevation)

        val touchPointRotationY = ObjectAnimator.ofFloat(touchPoint, View.ROTATION_Y, -180f, 0f)
        val touchPointElevation = ObjectAnimator.ofFloat(
                touchPoint, "elevation", -touchPoint.elevation, touchPoint.elevation)

        val transition = AnimatorSet()
        transition.playTogether(
                backCoverOpenY, backCoverElevation,
                dataPageRightRotationY, dataPageRightElevation,
                touchPointRotationY, touchPointElevation)
        transition.addListener(AnimationCallbackListener(this, 0))
        return transition
    }

    /**
     * Set initial drawable of the data page which is visible on the left side of the booklet.
     *
     * This drawable is applied in method [reset]
     *
     * @see [setInitialDataPageLeftImageResource]
     */
    fun setInitialDataPageLeftImageDrawable(drawable: Drawable?) {
        dataPageLeftImageConfig.setDrawable(drawable)
    }

    /**
     * Set initial resource id of the data page which is visible on the left side of the booklet.
     *
     * This resource is applied in method [reset]
     *
     * @see [setInitialDataPageLeftImageDrawable]
     */
    fun setInitialDataPageLeftImageResource(resourceId: Int) {
        // Clearing the drawable leaves only the resource id on the holder.
        dataPageLeftImageConfig.resourceId = resourceId
        dataPageLeftImageConfig.drawable = null
    }

    /**
     * Set initial drawable of the data page which is visible on the right side of the booklet.
     *
     * This drawable is applied in method [reset]
     *
     */
    fun setInitialDataPageRightImageDrawable(drawable: Drawable?) {
        dataPageRightImageConfig.setDrawable(drawable)
    }

    /**
     * Private because init fills both back-page holders with the shared empty page drawable.
     */
    private fun setInitialDataPageBackLeftImageDrawable(drawable: Drawable?) =
            dataPageBackLeftImageConfig.setDrawable(drawable)

    private fun setInitialDataPageBackRightImageDrawable(drawable: Drawable?) =
            dataPageBackRightImageConfig.setDrawable(drawable)

    /**
     * Set the page which will be visible when [open] is called without a page.
     *
     * @see [Page]
     *
     */
    fun setPageToOpen(pageToOpen: Page) {
        // Only stored here; the next open call and the next reset read it.
        this.pageToOpen = pageToOpen
    }

    /**
     * Set whether the touch point is on the right side of the booklet.
     *
     * @param touchPointOnRightPage when set to true, places the touch point on the right page,
     *                              otherwise on the left page.
     * @param translateContentViewToTouchPoint when set to true, will translate the whole [contentView]
     *                                         together with [touchPoint] to keep the same visual representation.
     */
    fun setTouchPointOnRightPage(touchPointOnRightPage: Boolean, translateContentViewToTouchPoint: Boolean = false) {
        // Both flags are read only by reset and open, so call reset afterwards before building an
        // animation.
        this.touchPointOnRightPage = touchPointOnRightPage
        this.translateContentViewToTouchPoint = translateContentViewToTouchPoint
    }

    override fun init(uiResources: UIResources) {
        super.init(uiResources)

        // After super.init, every holder is written again here. Call the public setters after init
        // so their values are not replaced.
        val context = context
        val passportInnerEmptyPageDrawable = context.getPassportInnerEmptyPageDrawable(uiResources)
        setInitialDataPageBackLeftImageDrawable(passportInnerEmptyPageDrawable)
        setInitialDataPageBackRightImageDrawable(passportInnerEmptyPageDrawable)
        setInitialDataPageLeftImageDrawable(context.getPassportInnerDataPageDrawable(uiResources))
        setInitialDataPageRightImageDrawable(passportInnerEmptyPageDrawable)
    }

    override fun reset() {
        super.reset()

        // Each page hinges at its own left edge and bottom (pivotX 0, pivotY mainImageHeight) and
        // is shifted right by mainImageWidth. A rotation to -180 degrees therefore swings it over
        // to the left side. The elevations stack the views from the front cover at 6 down to the
        // back cover at 0.
        frontImage.elevation = 6f
        frontImage.pivotX = 0f
        frontImage.pivotY = mainImageHeight
        frontImage.rotationY = 0f
        frontImage.translationX = mainImageWidth
        frontImage.translationY = 0f

        dataPageLeftImageConfig.applyTo(dataPageLeftImage)
        dataPageLeftImage.pivotX = 0f
        dataPageLeftImage.pivotY = mainImageHeight
        dataPageLeftImage.rotationY = 0f
        dataPageLeftImage.translationX = mainImageWidth
        dataPageLeftImage.translationY = 0f

        dataPageRightImageConfig.applyTo(dataPageRightImage)
        dataPageRightImage.pivotX = 0f
        dataPageRightImage.pivotY = mainImageHeight
        dataPageRightImage.rotationY = 0f
        dataPageRightImage.translationX = mainImageWidth
        dataPageRightImage.translationY = 0f

        dataPageBackLeftImageConfig.applyTo(dataPageBackLeftImage)
        // The two empty back pages sit directly under the front cover, at 5 and 4, so they turn
        // with it as one block.
        dataPageBackLeftImage.elevation = 5f
        dataPageBackLeftImage.pivotX = 0f
        dataPageBackLeftImage.pivotY = mainImageHeight
        dataPageBackLeftImage.rotationY = 0f
        dataPageBackLeftImage.translationX = mainImageWidth
        dataPageBackLeftImage.translationY = 0f

        dataPageBackRightImageConfig.applyTo(dataPageBackRightImage)
        dataPageBackRightImage.elevation = 4f
        dataPageBackRightImage.pivotX = 0f
        dataPageBackRightImage.pivotY = mainImageHeight
        dataPageBackRightImage.rotationY = 0f
        dataPageBackRightImage.translationX = mainImageWidth
        dataPageBackRightImage.translationY = 0f

        // At elevation 3, the left data page lies below the empty back pages and above the touch
        // point and the right data page.
        dataPageLeftImage.elevation = 3f
        dataPageLeftImage.pivotX = 0f
        dataPageLeftImage.pivotY = mainImageHeight
        dataPageLeftImage.rotationY = 0f
        dataPageLeftImage.translationX = mainImageWidth
        dataPageLeftImage.translationY = 0f

        // With the back page chosen, the touch point starts at 0, level with the back cover, and
        // so lies below the right data page at 1.
        touchPoint.elevation = if (pageToOpen == Page.DATA_PAGE_FRONT) 2f else 0f
        // Example with mainImageWidth 400 and touchPointWidth 40. On the right, translationX is
        // 400 and pivotX is -180. On the left, translationX is 0, pivotX is 220, and a rotation of
        // 180 mirrors the touch point until open turns it back to 0.
        if (touchPointOnRightPage) {
            touchPoint.translationX = mainImageWidth
            touchPoint.pivotX = -mainImageWidth / 2f + touchPointWidth / 2f
            touchPoint.rotationY = 0f
        } else {
            touchPoint.translationX = 0f
            touchPoint.pivotX = mainImageWidth / 2f + touchPointWidth / 2f
            touchPoint.rotationY = 180f
        }
        // Example with mainImageHeight 300 and touchPointWidth 40: pivotY is 170.
        touchPoint.pivotY = mainImageHeight / 2f + touchPointWidth / 2f

        dataPageRightImage.elevation = 1f
        dataPageRightImage.pivotX = 0f
        dataPageRightImage.pivotY = mainImageHeight
        dataPageRightImage.rotationY = 0f
        dataPageRightImage.translationX = mainImageWidth
        dataPageRightImage.translationY = 0f

        backImage.elevation = 0f
        backImage.pivotX = 0f
        backImage.pivotY = mainImageHeight
        backImage.rotationY = 0f
        backImage.translationX = mainImageWidth
        backImage.translationY = 0f

        // Moves contentView's pivot from its centre by the touch point's translation. Example: a
        // right-side touch point with width 400 gives pivotX = measuredWidth / 2 + 400. With the
        // flag set, translationX also drops by 400. The subtraction is relative to contentView's
        // current translation.
        contentView.pivotX = contentView.measuredWidth / 2f + touchPoint.translationX
        contentView.pivotY = contentView.measuredHeight / 2f + touchPoint.translationY
        if (translateContentViewToTouchPoint) {
            contentView.translationX -= touchPoint.translationX
            contentView.translationY -= touchPoint.translationY
        }
    }

    /**
     * Perform close animation
     *
     * @return close booklet animation
     */
    fun close(): AnimatorSet {
        // Always reverses the front-page opening, whose second stage is empty, so only the cover
        // stage runs backwards. The set's interpolator is passed to its child animators. Example:
        // at fraction 0.25 the interpolator returns 0.75, so the front cover sits at -135 degrees
        // instead of -45.
        val closeBooklet = open(Page.DATA_PAGE_FRONT)
        // Plays the opening animation in reverse
        closeBooklet.interpolator = TimeInterpolator { 1f - it }
        return closeBooklet
    }

    /**
     * Flip the document and open its back cover
     *
     * @return flip and open back cover animation
     */
    fun flipDocumentAndOpenBackCover(): AnimatorSet {
        // First stage: every view turns from 0 to -180 degrees in 400 ms and every elevation is
        // negated. This inverts the drawing order, so the back cover (0) ends above the front
        // cover (-6). Elevations are read when this method is called, so reset should have run
        // first.
        val transition = AnimatorSet()
        transition.playTogether(
                ObjectAnimator.ofFloat(frontImage, View.ROTATION_Y, 0f, -180f),
                ObjectAnimator.ofFloat(frontImage, "elevation", frontImage.elevation, -frontImage.elevation),
                ObjectAnimator.ofFloat(dataPageLeftImage, View.ROTATION_Y, 0f, -180f),
                ObjectAnimator.ofFloat(dataPageLeftImage, "elevation", dataPageLeftImage.elevation, -dataPageLeftImage.elevation),
                ObjectAnimator.ofFloat(dataPageRightImage, View.ROTATION_Y, 0f, -180f),
                ObjectAnimator.ofFloat(dataPageRightImage, "elevation", dataPageRightImage.elevation, -dataPageRightImage.elevation),
                ObjectAnimator.ofFloat(dataPageBackLeftImage, View.ROTATION_Y, 0f, -180f),
                ObjectAnimator.ofFloat(dataPageBackLeftImage, "elevation", dataPageBackLeftImage.elevation, -dataPageBackLeftImage.elevation),
                ObjectAnimator.ofFloat(dataPageBackRightImage, View.ROTATION_Y, 0f, -180f),
                ObjectAnimator.ofFloat(dataPageBackRightImage, "elevation", dataPageBackRightImage.elevation, -dataPageBackRightImage.elevation),
                ObjectAnimator.ofFloat(backImage, View.ROTATION_Y, 0f, -180f),
                ObjectAnimator.ofFloat(backImage, "elevation", backImage.elevation, -backImage.elevation),
                ObjectAnimator.ofFloat(touchPoint, View.ROTATION_Y, 0f, -180f),
                ObjectAnimator.ofFloat(touchPoint, "elevation", touchPoint.elevation, -touchPoint.elevation))
        transition.duration = 400
        // Built before the flip plays, so it reads the pre-flip elevations. It starts only after
        // the 400 ms flip finishes.
        val closeTransition = openBackCover()
        closeTransition.duration = 600
        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(transition, closeTransition)
        return animatorSet
    }

    /**
     * Perform open animation
     *
     * @param page when set, opens the page set
     *
     * @return open booklet animation
     */
    fun open(page: Page = pageToOpen): AnimatorSet {
        // Cover stage: the front cover, both empty back pages and the left data page turn together
        // while their elevations shift so they restack on the left. For example, the front cover
        // goes from 6 to 0 and the left data page from 2 to 4. No duration is set, so each child
        // animator keeps its own.
        val openCoverTransition = AnimatorSet()
        openCoverTransition.playTogether(
                ObjectAnimator.ofFloat(frontImage, View.ROTATION_Y, 0f, -180f),
                ObjectAnimator.ofFloat(frontImage, "elevation", 6f, 0f),
                ObjectAnimator.ofFloat(dataPageBackLeftImage, View.ROTATION_Y, 0f, -180f),
                ObjectAnimator.ofFloat(dataPageBackLeftImage, "elevation", 5f, 1f),
                ObjectAnimator.ofFloat(dataPageBackRightImage, View.ROTATION_Y, 0f, -180f),
                ObjectAnimator.ofFloat(dataPageBackRightImage, "elevation", 4f, 2f),
                ObjectAnimator.ofFloat(dataPageLeftImage, View.ROTATION_Y, 0f, -180f),
                ObjectAnimator.ofFloat(dataPageLeftImage, "elevation", 2f, 4f))

        // A left-side touch point was mirrored at 180 degrees by reset and turns to 0 together
        // with the cover. A second playTogether on the same set adds these animators without any
        // ordering, so they start with the cover animators.
        if (!touchPointOnRightPage) {
            if (page == Page.DATA_PAGE_FRONT) {
                openCoverTransition.playTogether(
                        ObjectAnimator.ofFloat(touchPoint, View.ROTATION_Y, 180f, 0f),
                        ObjectAnimator.ofFloat(touchPoint, "elevation", 2f, 5f))
            } else {
                openCoverTransition.playTogether(
                        ObjectAnimator.ofFloat(touchPoint, View.ROTATION_Y, 180f, 0f),
                        ObjectAnimator.ofFloat(touchPoint, "elevation", 0f, 2f))
            }
        }

        // For DATA_PAGE_FRONT this set stays empty, and the sequence ends after the cover stage.
        // For DATA_PAGE_BACK, the right back page and the left data page turn from -180 back to 0
        // and swap elevations 2 and 4.
        val openSecondPageTransition = AnimatorSet()
        if (page == Page.DATA_PAGE_BACK) {
            openSecondPageTransition.playTogether(
                    ObjectAnimator.ofFloat(dataPageBackRightImage, View.ROTATION_Y, -180f, 0f),
                    ObjectAnimator.ofFloat(dataPageBackRightImage, "elevation", 2f, 4f),
                    ObjectAnimator.ofFloat(dataPageLeftImage, View.ROTATION_Y, -180f, 0f),
                    ObjectAnimator.ofFloat(dataPageLeftImage, "elevation", 4f, 2f))

            // A right-side touch point moves only in this stage, so when opening to the front page
            // it does not animate at all.
            if (touchPointOnRightPage) {
                openSecondPageTransition.playTogether(
                        ObjectAnimator.ofFloat(touchPoint, View.ROTATION_Y, -180f, 0f),
                        ObjectAnimator.ofFloat(touchPoint, "elevation", 1f, 5f))
            }
        }

        val transition = AnimatorSet()
        transition.playSequentially(openCoverTransition, openSecondPageTransition)
        // The listener is attached to the whole two-stage sequence, not to either stage alone.
        transition.addListener(TouchPointPivotListener(this))
        return transition
    }

    /**
     * Replace data page on the right side of a booklet, with a new resource.
     */
    fun replaceDataPageRightImageResource(resourceId: Int): AnimatorSet {
        // Delegates to the base class's replaceImageResource for the right data page view.
        return replaceImageResource(dataPageRightImage, resourceId)
    }
}
