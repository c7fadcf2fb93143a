/*
 * Builds an NFC reading instruction in which a phone moves onto a document and then swaps its
 * screen images. createAnimationViews picks the document drawing and placement from the document
 * type and the NFC locations in NFCAnimationViewData. It then builds the phone, registers both
 * objects, stores them in the lateinit fields and chooses the tip string. createAnimation reads
 * those fields, so it must run after createAnimationViews or the fields throw
 * UninitializedPropertyAccessException. start shows the tip chosen during view creation.
 */
package app.animation3

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import androidx.annotation.StringRes
import com.pelmelin.core.animations.AnimatableDocument
import com.pelmelin.core.animations.AnimatableDrivingLicence
import com.pelmelin.core.animations.AnimatableIdentityCard
import com.pelmelin.core.animations.AnimatablePassport
import com.pelmelin.core.animations.AnimatablePhone
import com.pelmelin.core.components.CompositeDrawable
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.utils.getTintedDrawable
import com.pelmelin.core.viewmodels.AnimationViewData
import com.pelmelin.core.viewmodels.NFCAnimationViewData

internal class DocumentPhoneNfcAnimation(context: Context) : BaseInstruction(context) {

    /**
     * Set only by createAnimationViews; in createAnimation the phone is the object that moves and
     * the document is its target.
     */
    lateinit var document: AnimatableDocument
    lateinit var phone: AnimatablePhone

    /**
     * Zero until createAnimationViews picks a string for the document type; start skips the tip
     * while it is still zero.
     */
    @StringRes
    private var bottomTipResId: Int = 0

    override fun createAnimationViews(animationViewData: AnimationViewData) {
        // The cast throws ClassCastException for any other AnimationViewData subtype; after it the
        // parameter is smart-cast for the rest of the method.
        animationViewData as NFCAnimationViewData
        val internalDocumentType = animationViewData.internalDocumentType
        // This local shadows the field; the when below assigns it in every branch, and it is
        // copied to the field only after being registered.
        val document: AnimatableDocument
        when (internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1,
            InternalDocumentType.IDENTITY_CARD_TD2,
            InternalDocumentType.IDENTITY_CARD -> {
                document = AnimatableIdentityCard(context)
                document.init(animationViewData.uiResources, animationViewData.internalDocumentType)
                document.setInitialFrontImageResource(R.drawable.id_background)

                document.setInitialBackImageResource(0)
                document.initialImageWidthPercentage = 0.35f
                document.initialTranslationXPercentage = 0.07f
                document.initialTouchPointWidthPercentage = 0.0f

                // ID cards and driving licences use the same size, offset and touch point; only
                // the background drawable differs.
                document.setTouchPointLocation(0f, -0.1f)
            }

            InternalDocumentType.EU_DRIVING_LICENCE,
            InternalDocumentType.DRIVING_LICENCE -> {
                document = AnimatableDrivingLicence(context)
                document.init(animationViewData.uiResources)
                document.setInitialFrontImageResource(R.drawable.dl_background)

                document.setInitialBackImageResource(0)
                document.initialImageWidthPercentage = 0.35f
                document.initialTranslationXPercentage = 0.07f
                document.initialTouchPointWidthPercentage = 0.0f

                document.setTouchPointLocation(0f, -0.1f)            }

            else -> {
                val docNFCLocation = animationViewData.docNFCLocation
                val deviceNFCLocation = animationViewData.deviceNFCLocation
                val uiResources = animationViewData.uiResources
                document = AnimatablePassport(context)
                document.init(animationViewData.uiResources)
                // An opened passport with the chip in the inner back page is drawn narrower than a
                // closed one (0.5 against 0.6 of the width), and its touch point sits at 0.325
                // instead of -0.1.
                if (docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
                    document.initialImageWidthPercentage = 0.5f
                    document.setInitialFrontImageDrawable(
                        PassportPageDrawables.createPassportPageDrawable(
                            document.context,
                            uiResources,
                            R.drawable.ic_opened_passport_low_background,
                            R.drawable.ic_opened_passport_page_low
                        )
                    )
                    document.setTouchPointLocation(0f, 0.325f)
                } else {
                    document.initialImageWidthPercentage = 0.6f

                    val context = document.context
                    val passportColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_COLOR)
                    val passportSymbolColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_SYMBOL_COLOR)
                    val passportInnerPageColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_INNER_PAGE_COLOR)
                    val resources = context.resources

                    // The closed passport is built from three tinted layers, added as inner page,
                    // cover and symbol, each taking its own color from uiResources.
                    val closedPassport = CompositeDrawable()
                    closedPassport.addDrawable(resources.getTintedDrawable(R.drawable.ic_closed_passport_page, passportInnerPageColor))
                    closedPassport.addDrawable(resources.getTintedDrawable(R.drawable.ic_closed_passport, passportColor))
                    closedPassport.addDrawable(resources.getTintedDrawable(R.drawable.ic_closed_passport_icon, passportSymbolColor))
                    document.setInitialFrontImageDrawable(closedPassport)

                    // Only a chip low on the front cover shifts the touch point left: (-0.15,
                    // -0.1) against (0, -0.1) for other closed-passport locations.
                    val touchPointLocationX = if (docNFCLocation == DocumentNFCLocation.PASSPORT_FRONT_LOW)
                        -0.15f
                    else
                        0f
                    document.setTouchPointLocation(touchPointLocationX, -0.1f)
                }
                document.setInitialBackImageResource(0)
                document.initialTouchPointWidthPercentage = 0.0f
                document.initialTranslationXPercentage = 0.07f

                // This runs after the default 0.07 set above. A front-low chip paired with a phone
                // antenna in any of the six top or above-middle back positions therefore ends at
                // 0.17, and every other device location keeps 0.07.
                if (docNFCLocation == DocumentNFCLocation.PASSPORT_FRONT_LOW) {
                    when (deviceNFCLocation) {
                        DeviceNFCLocation.BACK_TOP_LEFT,
                        DeviceNFCLocation.BACK_TOP_MIDDLE,
                        DeviceNFCLocation.BACK_TOP_RIGHT,
                        DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT,
                        DeviceNFCLocation.BACK_ABOVE_MIDDLE,
                        DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT -> {
                            document.initialTranslationXPercentage = 0.17f
                        }
                        else -> Unit
                    }
                }
            }
        }
        addAnimatableObject(document)
        this.document = document

        val uiResources = animationViewData.uiResources
        val deviceNFCLocation = animationViewData.deviceNFCLocation
        // The phone is set up the same way for every document type except its touch point, which
        // NfcAnimationHelper derives from the device NFC location.
        val phone = AnimatablePhone(context)
        phone.init(uiResources)
        phone.setInitialFrontImageResource(R.drawable.phone_background)

        phone.initialImageWidthPercentage = 0.6f
        // Mirrors the document's 0.07 X offset with the opposite sign.
        phone.initialTranslationXPercentage = -0.07f
        phone.initialTranslationYPercentage = -0.2f
        phone.initialTouchPointWidthPercentage = 0.0f
        phone.setTouchPointLocation(NfcAnimationHelper.getTouchPointLocation(deviceNFCLocation))
        addAnimatableObject(phone)
        this.phone = phone

        // Uses the same type split as the document branch above, so the tip text matches the
        // drawing chosen there.
        bottomTipResId = when (internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1,
            InternalDocumentType.IDENTITY_CARD_TD2,
            InternalDocumentType.IDENTITY_CARD -> {
                R.string.place_phone_on_id
            }
            InternalDocumentType.EU_DRIVING_LICENCE,
            InternalDocumentType.DRIVING_LICENCE -> {
                R.string.place_phone_on_dl
            }
            else -> {
                if (animationViewData.docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
                    R.string.place_phone_on_opened_passport
                } else {
                    R.string.place_phone_on_passport
                }
            }
        }
    }

    override fun start() {
        super.start()
        // Covers the case where start runs before createAnimationViews has chosen a string.
        if (bottomTipResId != 0) {
            setBottomTip(bottomTipResId)
        }
    }

    override fun createAnimation(instruction: AnimatorSet, animationViewData: AnimationViewData) {
        animationViewData as NFCAnimationViewData

        // Built from the document and phone as configured in createAnimationViews, so their
        // initial offsets and touch points decide the path.
        val moveToDocumentAnimation = phone.moveWithTouchPointTo(document)
        // The ValueAnimator.ofInt(1) entries only fill time. The steps are wait, move, wait,
        // colored screen, blank screen and a 1 ms tail, for 666+1333+333+2000+1333+1 = 5666 ms in
        // all.
        instruction.playSequentially(
            ValueAnimator.ofInt(1).setDuration(666),
            moveToDocumentAnimation.setDuration(1333),
            ValueAnimator.ofInt(1).setDuration(333),
            phone.replaceFrontImageResource(R.drawable.phone_background_color).setDuration(2000),
            phone.replaceFrontImageResource(R.drawable.phone_background_blank).setDuration(1333),
            ValueAnimator.ofInt(1).setDuration(1)
        )
    }
}
