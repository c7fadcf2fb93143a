/*
 * Builds and sequences the NFC scanning instruction animation. A document figure and a phone
 * figure are chosen from the NFC view data, configured, registered with the base view and kept in
 * fields. The animation step then chains a delay, touch-point blinks, an optional flip or cover
 * opening, a move that brings the two touch points together, a reveal and a pulse. Which flip or
 * opening plays depends on whether the chip is on the passport's inner back page and whether the
 * device antenna is at the front top left. createAnimation reads the fields set by
 * createAnimationViews, so it needs that call first.
 */
package app.animation3

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.pelmelin.core.animations.AnimatableDocument
import com.pelmelin.core.animations.AnimatableDrivingLicence
import com.pelmelin.core.animations.AnimatableIdentityCard
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.animations.AnimatablePassport
import com.pelmelin.core.animations.InstructionView
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.utils.getPassportInnerCustomPageDrawable
import com.pelmelin.core.utils.getPassportInnerEmptyPageDrawable
import com.pelmelin.core.viewmodels.AnimationViewData
import com.pelmelin.core.viewmodels.NFCAnimationViewData

class NfcInstructionView(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : InstructionView(context, attrs, defStyleAttr) {

    /**
     * Set only by createAnimationViews; reading it before that throws
     * UninitializedPropertyAccessException, and the same holds for phone.
     */
    lateinit var document: AnimatableDocument
    lateinit var phone: PhoneAnimation

    public override fun createAnimationViews(animationViewData: AnimationViewData) {
        (animationViewData as NFCAnimationViewData).run {

            // The document type is checked first, so only types that are neither identity cards
            // nor driving licences reach the choice by chip location.
            when (internalDocumentType) {
                InternalDocumentType.IDENTITY_CARD,
                InternalDocumentType.IDENTITY_CARD_TD1,
                InternalDocumentType.IDENTITY_CARD_TD2 -> {
                    AnimatableIdentityCard(context)
                        .apply {
                            init(uiResources, internalDocumentType)
                            setTouchPointLocation(docNFCLocation)
                            setCanvasAlignment(AnimatableObject.CanvasAlignment.TOP_LEFT)
                        }
                }
                InternalDocumentType.DRIVING_LICENCE,
                InternalDocumentType.EU_DRIVING_LICENCE -> {
                    AnimatableDrivingLicence(context)
                        .apply {
                            init(uiResources, internalDocumentType)
                            setTouchPointLocation(docNFCLocation)
                            setCanvasAlignment(AnimatableObject.CanvasAlignment.TOP_LEFT)
                        }
                }
                else -> when (docNFCLocation) {
                    DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE -> {
                        // An inner-back chip gets a passport that opens: the left page is empty,
                        // the right page shows a custom image with the touch point on it, and it
                        // is scaled to 0.8, the same factor the phone gets below.
                        AnimatableOpenablePassport(context)
                            .apply {
                                init(uiResources)

                                setTouchPointLocation(docNFCLocation)
                                setCanvasAlignment(AnimatableObject.CanvasAlignment.TOP_LEFT)

                                setInitialDataPageLeftImageDrawable(
                                    getPassportInnerEmptyPageDrawable(
                                        context,
                                        uiResources
                                    )
                                )
                                setInitialDataPageRightImageDrawable(
                                    getPassportInnerCustomPageDrawable(
                                        context,
                                        uiResources,
                                        R.drawable.ic_document_passport_ayahuasca
                                    )
                                )

                                setTouchPointOnRightPage(true)
                                setContentScaleFactor(0.8f)
                            }
                    }
                    else -> AnimatablePassport(context)
                        .apply {
                            init(uiResources)
                            setTouchPointLocation(docNFCLocation)
                            setCanvasAlignment(AnimatableObject.CanvasAlignment.TOP_LEFT)
                        }
                }
            }.also {
                // Whichever branch ran, its configured figure is registered with the base view and
                // then stored in document.
                addAnimatableObject(it)
            }.apply(this@NfcInstructionView::document::set)

            PhoneAnimation(context)
                .apply {
                    init(uiResources)
                    setCanvasAlignment(AnimatableObject.CanvasAlignment.BOTTOM_RIGHT)

                    if (docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
                        setContentScaleFactor(0.8f)
                    }

                    // Any antenna location other than front top left mirrors the phone.
                    if (deviceNFCLocation != DeviceNFCLocation.FRONT_TOP_LEFT) {
                        mirrored = true
                    }

                    setNfcLocation(deviceNFCLocation)
                }
                .also {
                    addAnimatableObject(it)
                }
                .apply(::phone::set)
        }
    }

    override fun createAnimation(instructionAnimation: AnimatorSet, animationViewData: AnimationViewData) {
        (animationViewData as NFCAnimationViewData).run {
            // This local copy of the lateinit field lets the is checks below smart-cast it, which
            // a mutable property would not allow.
            val document = this@NfcInstructionView.document

            // This set stays empty. It serves as a no-op marker that the sequence below compares
            // by identity.
            val documentAppearAndBlinkTouchPointAnimation = AnimatorSet()

            val phoneBlinkAppearAnimator = AnimatorSet().apply {
                playTogether(
                    phone.blinkTouchPoint(),
                    document.blinkTouchPoint(),
                )
            }

            // Only front-top-left devices whose chip is not on the inner back page blink both
            // touch points at the start, for 600 ms. Every other case gets the empty marker here
            // and blinks after the disclose step instead.
            val phoneBlinkAndCentralizeAnimator: AnimatorSet = if (
                deviceNFCLocation == DeviceNFCLocation.FRONT_TOP_LEFT
                &&
                docNFCLocation != DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE
            ) {
                AnimatorSet().apply {
                    playTogether(
                        phone.blinkTouchPoint(),
                        document.blinkTouchPoint(),
                    )
                }.setDuration(600)
            } else {
                documentAppearAndBlinkTouchPointAnimation
            }

            val discloseAnimator = AnimatorSet()

            val pauseAfterDiscloseAnimator = AnimatorSet()

            // By default each figure moves its touch point toward the other's.
            val docCenterTapAnimator = AnimatorSet().apply {
                playTogether(
                    phone.moveWithTouchPointTo(document, true),
                    document.moveWithTouchPointTo(phone, true)
                )
            }

            // With the chip on the inner back page and any other antenna position, the openable
            // passport flips and opens its back cover, then the phone flips for 800 ms.
            if (
                docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE
                &&
                deviceNFCLocation != DeviceNFCLocation.FRONT_TOP_LEFT
            ) {
                if (document is AnimatableOpenablePassport) {
                    discloseAnimator.play(document.flipDocumentAndOpenBackCover())
                }

                pauseAfterDiscloseAnimator.play(phone.flipHorizontal(false).setDuration(800))
            } else if (
                docNFCLocation != DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE
                &&
                deviceNFCLocation == DeviceNFCLocation.FRONT_TOP_LEFT
            ) {
                phone.setElevation(-1f)

                // The phone does not flip in this case; only a passport-type document flips, for
                // 400 ms, while identity cards and licences stay as they are.
                if (internalDocumentType == InternalDocumentType.PASSPORT) {
                    discloseAnimator.play(document.flipHorizontal(true).setDuration(400))
                }
            } else if (docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
                phone.setElevation(-1f)
            } else {
                // Here the chip is not on the inner back page and the antenna is not front top
                // left, so there is no document motion, only the 800 ms phone flip after the
                // blink.
                pauseAfterDiscloseAnimator.play(phone.flipHorizontal(false).setDuration(800))
            }

            // Only the inner-back case builds this figure. playTogether adds moves to the canvas
            // center alongside the moves toward each other already in this set.
            if (document is AnimatableOpenablePassport) {
                docCenterTapAnimator.playTogether(
                    phone.moveWithTouchPointToCanvasCenter(),
                    document.moveWithTouchPointToCanvasCenter()
                )
            }

            // Traced for a front-top-left passport: 400 ms delay, 600 ms blink, 400 ms flip, empty
            // slot, empty pause, 600 ms tap move, 600 ms reveal, 100 ms gap and 2000 ms pulse,
            // 4700 ms in all.
            instructionAnimation.playSequentially(
                ValueAnimator.ofInt(1).setDuration(400),
                phoneBlinkAndCentralizeAnimator,
                discloseAnimator,
                // The initial blink plays here only when it was not already played at the start
                if (phoneBlinkAndCentralizeAnimator === documentAppearAndBlinkTouchPointAnimation) {
                    phoneBlinkAppearAnimator.setDuration(600)
                } else {
                    AnimatorSet()
                },
                pauseAfterDiscloseAnimator,
                docCenterTapAnimator.setDuration(600),
                phone.createRevealAnimator().setDuration(600),
                ValueAnimator.ofInt(1).setDuration(100),
                phone.createPulseAnimator().setDuration(2000)
            )
        }
    }

    override fun start() {
        super.start()

        // Null view data makes the safe call yield null, so the tilt hint is used; only the
        // inner-back location gets the other tip.
        if ((getAnimationViewData() as NFCAnimationViewData?)?.docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
            setTopTip(2131952404)
        } else {
            setTopTip(R.string.rid_nfc_hint_tilt)
        }
    }
}
