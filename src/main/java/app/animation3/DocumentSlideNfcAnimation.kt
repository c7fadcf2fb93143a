/*
 * Builds an NFC instruction scene in which a document image moves vertically while an NFC overlay
 * stays in place. createAnimationViews chooses the document drawing, width and vertical start from
 * the document type and, for passports, the chip location. It then adds a second object that shows
 * the NFC overlay with its own X offset and scale. Only the document object is kept in a field, so
 * createAnimation moves just that one, and the field must be set by createAnimationViews first.
 * start always shows the same slide tip.
 */
package app.animation3

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import com.pelmelin.core.animations.AnimatableSimpleObject
import com.pelmelin.core.components.CompositeDrawable
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.utils.getTintedDrawable
import com.pelmelin.core.viewmodels.AnimationViewData
import com.pelmelin.core.viewmodels.NFCAnimationViewData

internal class DocumentSlideNfcAnimation(context: Context) : BaseInstruction(context) {

    /**
     * The moving document image; the overlay is registered but not kept, so createAnimation never
     * animates it.
     */
    lateinit var simpleObject: AnimatableSimpleObject

    override fun createAnimationViews(animationViewData: AnimationViewData) {
        animationViewData as NFCAnimationViewData
        val internalDocumentType = animationViewData.internalDocumentType
        val simpleObject: AnimatableSimpleObject
        when (internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1,
            InternalDocumentType.IDENTITY_CARD_TD2,
            InternalDocumentType.IDENTITY_CARD -> {
                simpleObject = AnimatableSimpleObject(context)
                simpleObject.init(animationViewData.uiResources)
                simpleObject.setInitialFrontImageResource(R.drawable.overlay_id_background)

                // ID cards and driving licences share width and start offset; only the drawable
                // differs.
                simpleObject.initialImageWidthPercentage = 0.21f
                simpleObject.initialTranslationYPercentage = -0.28f
            }
            InternalDocumentType.EU_DRIVING_LICENCE,
            InternalDocumentType.DRIVING_LICENCE -> {
                simpleObject = AnimatableSimpleObject(context)
                simpleObject.init(animationViewData.uiResources)
                simpleObject.setInitialFrontImageResource(R.drawable.overlay_dl_background)

                simpleObject.initialImageWidthPercentage = 0.21f
                simpleObject.initialTranslationYPercentage = -0.28f
            }

            else -> {
                val uiResources = animationViewData.uiResources
                val docNFCLocation = animationViewData.docNFCLocation
                simpleObject = AnimatableSimpleObject(context)
                simpleObject.init(uiResources)

                // An opened passport with an inner back page chip is wider (0.28) and starts at
                // -0.1, against 0.2 and -0.18 for the closed passport.
                if (docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
                    simpleObject.setInitialFrontImageDrawable(
                        PassportPageDrawables.createPassportPageDrawable(
                            simpleObject.context,
                            uiResources,
                            R.drawable.ic_opened_not_placed_passport_low_background,
                            R.drawable.ic_opened_not_placed_passport_page_low
                        )
                    )

                    simpleObject.initialImageWidthPercentage = 0.28f
                    simpleObject.initialTranslationYPercentage = -0.1f
                } else {
                    val context = simpleObject.context
                    val passportColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_COLOR)
                    val passportSymbolColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_SYMBOL_COLOR)
                    val passportInnerPageColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_INNER_PAGE_COLOR)
                    val resources = context.resources

                    // Three tinted layers, added as inner page, cover and symbol, each taking its
                    // color from uiResources.
                    val closedPassport = CompositeDrawable()
                    closedPassport.addDrawable(resources.getTintedDrawable(R.drawable.id_background_95dpi, passportInnerPageColor))
                    closedPassport.addDrawable(resources.getTintedDrawable(R.drawable.ic_not_opened_passport, passportColor))
                    closedPassport.addDrawable(resources.getTintedDrawable(R.drawable.ic_not_opened_passport_icon, passportSymbolColor))
                    simpleObject.setInitialFrontImageDrawable(closedPassport)

                    simpleObject.initialImageWidthPercentage = 0.2f
                    simpleObject.initialTranslationYPercentage = -0.18f
                }
            }
        }
        addAnimatableObject(simpleObject)
        this.simpleObject = simpleObject

        // Added after the document with no vertical offset set. Its X offset and scale come from
        // the same type split used for the document.
        val overlay = AnimatableSimpleObject(context)
        overlay.init(animationViewData.uiResources)

        when (internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1,
            InternalDocumentType.IDENTITY_CARD_TD2,
            InternalDocumentType.IDENTITY_CARD,
            InternalDocumentType.EU_DRIVING_LICENCE,
            InternalDocumentType.DRIVING_LICENCE -> {
                overlay.initialTranslationXPercentage = 0.02f
                overlay.contentScaleFactor = 1.0f
            }
            else -> {
                // The opened-passport overlay sits at 0.09 and is scaled to 0.75. Other passports
                // use 0.01 with scale 1.0, and cards and licences use 0.02 with scale 1.0.
                if (animationViewData.docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
                    overlay.initialTranslationXPercentage = 0.09f
                    overlay.contentScaleFactor = 0.75f
                } else {
                    overlay.initialTranslationXPercentage = 0.01f
                    overlay.contentScaleFactor = 1.0f
                }
            }
        }
        overlay.setInitialFrontImageResource(R.drawable.overlay_nfc)
        overlay.initialImageWidthPercentage = 0.2f
        addAnimatableObject(overlay)
    }

    override fun start() {
        super.start()
        setBottomTip(R.string.slide_phone_on_document)
    }

    override fun createAnimation(instruction: AnimatorSet, animationViewData: AnimationViewData) {
        animationViewData as NFCAnimationViewData
        // Vertical target of the first move: 0.46 for cards and licences, 0.28 for an opened
        // passport and 0.38 for other passports. The second move then targets 0.
        val yOffset = when (animationViewData.internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1,
            InternalDocumentType.IDENTITY_CARD_TD2,
            InternalDocumentType.IDENTITY_CARD,
            InternalDocumentType.EU_DRIVING_LICENCE,
            InternalDocumentType.DRIVING_LICENCE -> 0.46f
            else -> {
                // passport
                if (animationViewData.docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) 0.28f else 0.38f
            }
        }

        // Runs a 50 ms lead-in, two 2000 ms moves and a 1 ms tail, for 4051 ms in all; the
        // ofInt(1) entries only add time.
        instruction.playSequentially(
            ValueAnimator.ofInt(1).setDuration(50),
            simpleObject.moveVerticalTo(yOffset).setDuration(2000),
            simpleObject.moveVerticalTo(0f).setDuration(2000),
            ValueAnimator.ofInt(1).setDuration(1)
        )
    }
}
