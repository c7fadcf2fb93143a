/*
 * Plays a hint in which a passport cover opens onto its data page and then closes again beside a
 * centered passport. createAnimationViews builds the two animatable objects and stores them in
 * cover and passport. createAnimation reads those fields, so it must run afterwards.
 * CoverAnimationListener, given this instance, lowers the passport when the instruction starts.
 * Once the cover has opened, it raises the passport and swaps the cover's right page.
 */
package app.animation3

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.animations.AnimatablePassport
import com.pelmelin.core.utils.getPassportFrontDrawable
import com.pelmelin.core.viewmodels.AnimationViewData
import com.pelmelin.core.viewmodels.NFCAnimationViewData

class CoverOpenInstruction(context: Context) : BaseInstruction(context) {
    /**
     * Public so CoverAnimationListener can reach it; it is set only by createAnimationViews.
     */
    lateinit var cover: AnimatableOpenablePassport
    lateinit var passport: AnimatablePassport

    override fun createAnimation(instruction: AnimatorSet, animationViewData: AnimationViewData) {
        animationViewData as NFCAnimationViewData

        val openCoverWithDelayAnimator = cover.open().apply {
            addListener(CoverAnimationListener(this@CoverOpenInstruction, 0))
        }

        val closeCoverAnimator = AnimatorSet().apply {
            playTogether(
                cover.close(),
                cover.moveHorizontalTo(-0.2f),
                passport.moveHorizontalTo(0.2f))
        }

        instruction.addListener(CoverAnimationListener(this, 1))
        // Runs in order: a 500 ms pause, a 1500 ms open, a 1500 ms close and a 500 ms pause, 4000
        // ms in all. The single-value ValueAnimators have no target and only fill time.
        // setDuration on closeCoverAnimator gives each of its three children 1500 ms.
        instruction.playSequentially(
            ValueAnimator.ofInt(1).setDuration(500),
            openCoverWithDelayAnimator.setDuration(1500),
            closeCoverAnimator.setDuration(1500),
            ValueAnimator.ofInt(1).setDuration(500))
    }

    override fun createAnimationViews(animationViewData: AnimationViewData) {
        animationViewData as NFCAnimationViewData
        AnimatablePassport(context).apply {
            init(animationViewData.uiResources)
            canvasAlignment = AnimatableObject.CanvasAlignment.CENTER
            contentScaleFactor = 0.8f
            touchPointScaleFactor = 0.0f
            addAnimatableObject(this)
            passport = this
        }

        AnimatableOpenablePassport(context).apply {
            init(animationViewData.uiResources)
            canvasAlignment = AnimatableObject.CanvasAlignment.CENTER
            setInitialFrontImageResource(R.drawable.cover_and_page_with_border)
            setInitialDataPageLeftImageResource(R.drawable.passport_empty)
            setInitialDataPageRightImageDrawable(getPassportFrontDrawable(context, animationViewData.uiResources))
            setInitialBackImageResource(R.drawable.cover_and_page_with_border, true)
            // Starts the cover left of center; the close step later moves it to -0.2 while the
            // passport moves to 0.2.
            setInitialTranslationXPercentage(-0.32f)
            contentScaleFactor = 0.8f
            touchPointScaleFactor = 0.0f
            addAnimatableObject(this)
            cover = this
        }
    }

    override fun start() {
        super.start()
        setBottomTip(R.string.nfc_ios_animation_tip_passport_cover)
    }
}
