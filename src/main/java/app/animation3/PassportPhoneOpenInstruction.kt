/*
 * Shows an open passport at top left and a phone at bottom right, then brings their touch points
 * together at the canvas center. On phones whose NFC location is not FRONT_TOP_LEFT, it adds a
 * highlight reveal and a pulse. createAnimationViews builds and stores both objects, and
 * createAnimation reads them, so it must run later. Both methods throw ClassCastException for data
 * that is not NFCAnimationViewData. start adds the fallback bottom tip after the base start.
 */
package app.animation3

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.viewmodels.AnimationViewData
import com.pelmelin.core.viewmodels.NFCAnimationViewData

class PassportPhoneOpenInstruction(context: Context) : BaseInstruction(context) {
    private lateinit var passport: AnimatableOpenablePassport
    private lateinit var phone: PhoneAnimation

    override fun createAnimation(instruction: AnimatorSet, animationViewData: AnimationViewData) {
        animationViewData as NFCAnimationViewData

        val touchPointBlinkAnimator = AnimatorSet().apply {
            playTogether(
                phone.blinkTouchPoint(),
                passport.blinkTouchPoint())
        }

        val moveToCenterAnimator = AnimatorSet().apply {
            playTogether(
                phone.moveWithTouchPointToCanvasCenter(),
                passport.moveWithTouchPointToCanvasCenter()
            )
        }

        val phoneAnimator = AnimatorSet().apply {
            // For FRONT_TOP_LEFT the phone part is only an 800 ms pause. Otherwise it is an 800 ms
            // reveal, a 200 ms pause and a 2000 ms pulse, 3000 ms in all. The set has no duration
            // of its own, so each child keeps its own.
            if (animationViewData.deviceNFCLocation == DeviceNFCLocation.FRONT_TOP_LEFT) {
                playSequentially(
                    ValueAnimator.ofInt(1).setDuration(800))
            } else {
                playSequentially(
                    phone.createRevealAnimator().setDuration(800),
                    ValueAnimator.ofInt(1).setDuration(200),
                    phone.createPulseAnimator().setDuration(2000))
            }
        }

        // passport.open() with 1 ms shows the passport already open. The steps around
        // phoneAnimator add up to 3002 ms, so the whole run lasts 3802 ms for FRONT_TOP_LEFT and
        // 6002 ms otherwise.
        instruction.playSequentially(
            passport.open().setDuration(1),
            ValueAnimator.ofInt(1).setDuration(400),
            touchPointBlinkAnimator.setDuration(800),
            phone.flipHorizontal(false).setDuration(800),
            moveToCenterAnimator.setDuration(1000),
            phoneAnimator,
            ValueAnimator.ofInt(1).setDuration(1))
    }

    override fun createAnimationViews(animationViewData: AnimationViewData) {
        animationViewData as NFCAnimationViewData
        AnimatableOpenablePassport(context).apply {
            init(animationViewData.uiResources)
            canvasAlignment = AnimatableObject.CanvasAlignment.TOP_LEFT
            contentScaleFactor = 0.8f
            addAnimatableObject(this)
            passport = this
        }

        PhoneAnimation(context).apply {
            init(animationViewData.uiResources)
            canvasAlignment = AnimatableObject.CanvasAlignment.BOTTOM_RIGHT
            contentScaleFactor = 0.8f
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
        setBottomTip(R.string.nfc_ios_animation_tip_fallback)
    }
}
