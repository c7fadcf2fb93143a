/*
 * Flips a passport to its back and opens the back cover at top left. It then blinks both touch
 * points, turns the phone, and moves both to the canvas center, with a highlight reveal and a
 * pulse on the phone. The passport is set up with an empty inner left page and a custom right page
 * showing the signature image, with its touch point on the right page. createAnimationViews must
 * run before createAnimation, which reads the two lateinit fields. Both methods cast the data to
 * NFCAnimationViewData.
 */
package app.animation3

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.utils.getPassportInnerCustomPageDrawable
import com.pelmelin.core.utils.getPassportInnerEmptyPageDrawable
import com.pelmelin.core.viewmodels.AnimationViewData
import com.pelmelin.core.viewmodels.NFCAnimationViewData

class PassportPhoneTopLeftInstruction(context: Context) : BaseInstruction(context) {
    private lateinit var passport: AnimatableOpenablePassport
    private lateinit var phone: PhoneAnimation

    override fun createAnimation(
        instruction: AnimatorSet,
        animationViewData: AnimationViewData) {
        animationViewData as NFCAnimationViewData

        val touchPointBlinkAnimator = AnimatorSet()
        touchPointBlinkAnimator.playTogether(
            phone.blinkTouchPoint(),
            passport.blinkTouchPoint()
        )

        val moveToCenterAnimator = AnimatorSet()
        moveToCenterAnimator.playTogether(
            phone.moveWithTouchPointToCanvasCenter(),
            passport.moveWithTouchPointToCanvasCenter()
        )

        val phoneAnimator = AnimatorSet()
        // FRONT_TOP_LEFT gets an 800 ms pause. Other locations get a 600 ms reveal, a 100 ms pause
        // and a 2000 ms pulse.
        if (animationViewData.deviceNFCLocation == DeviceNFCLocation.FRONT_TOP_LEFT) {
            phoneAnimator.playSequentially(
                ValueAnimator.ofInt(1).setDuration(800)
            )
        } else {
            phoneAnimator.playSequentially(
                phone.createRevealAnimator().setDuration(600),
                ValueAnimator.ofInt(1).setDuration(100),
                phone.createPulseAnimator().setDuration(2000)
            )
        }

        // The flip keeps whatever duration flipDocumentAndOpenBackCover gives it. A further pulse
        // follows phoneAnimator after 100 ms. For locations other than FRONT_TOP_LEFT the pulse
        // therefore runs twice, and for FRONT_TOP_LEFT it runs once, at the end.
        instruction.playSequentially(
            ValueAnimator.ofInt(1).setDuration(400),
            passport.flipDocumentAndOpenBackCover(),
            touchPointBlinkAnimator.setDuration(600),
            phone.flipHorizontal(false).setDuration(800),
            moveToCenterAnimator.setDuration(600),
            phoneAnimator,
            ValueAnimator.ofInt(1).setDuration(100),
            phone.createPulseAnimator().setDuration(2000)
        )
    }

    override fun createAnimationViews(animationViewData: AnimationViewData) {
        animationViewData as NFCAnimationViewData

        AnimatableOpenablePassport(context).apply {
            init(animationViewData.uiResources)
            canvasAlignment = AnimatableObject.CanvasAlignment.TOP_LEFT
            initialDataPageLeftImageDrawable = getPassportInnerEmptyPageDrawable(context, animationViewData.uiResources)
            initialDataPageRightImageDrawable = getPassportInnerCustomPageDrawable(context, animationViewData.uiResources, R.drawable.passport_signature_on_white)
            setTouchPointOnRightPage(true)
            contentScaleFactor = 0.8f
            addAnimatableObject(this)
            passport = this
        }

        PhoneAnimation(context).apply {
            init(animationViewData.uiResources)
            canvasAlignment = AnimatableObject.CanvasAlignment.BOTTOM_RIGHT
            contentScaleFactor = 0.8f
            // reset reads mirrored to turn the content view, so mirrored is set here while the
            // phone is being built.
            if (animationViewData.deviceNFCLocation != DeviceNFCLocation.FRONT_TOP_LEFT) {
                mirrored = true
            }
            setNfcLocation(animationViewData.deviceNFCLocation)
            addAnimatableObject(this)
            phone = this
        }
    }

    override fun start() {
        super.start()
        setBottomTip(R.string.nfc_ios_animation_tip1)
    }
}
