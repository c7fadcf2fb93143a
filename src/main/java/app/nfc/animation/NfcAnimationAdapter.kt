/*
 * Builds the NFC instruction carousel. The document type and chip location in the view data pick
 * an ordered list of animation steps. Each step's enum ordinal is used as its view type, so each
 * new holder builds the matching animation view and passes it the same view data. Only the step at
 * selectedIndex plays: binding starts and shows that step's view and stops and hides every other
 * bound view. Set selectedIndex before rebinding, or the change has no effect.
 */
package app.nfc.animation

import E2.H_2
import E2.j0_2
import android.view.View
import android.view.ViewGroup
import app.animation3.CoverOpenInstruction
import app.animation3.DocumentPhoneNfcAnimation
import app.animation3.DocumentSlideNfcAnimation
import app.animation3.PassportPhoneOpenInstruction
import app.animation3.PassportPhoneTopLeftInstruction
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.viewmodels.NFCAnimationViewData

class NfcAnimationAdapter(private val viewData: NFCAnimationViewData) :
    H_2() {
    /**
     * Position in elementTypes of the one step that should play. It starts at the first step.
     */
    var selectedIndex = 0

    /**
     * List designating which animations to show, in which order
     */
    val elementTypes = when (viewData.internalDocumentType) {
        // These types get two steps. Every other type gets three passport steps, plus the
        // photo-page and back-page steps unless the chip is at PASSPORT_INNER_BACK_MIDDLE: five
        // steps in total, or three when it is.
        InternalDocumentType.DRIVERS_LICENSE,
        InternalDocumentType.VISA_TYPE_A,
        InternalDocumentType.VISA_TYPE_B,
        InternalDocumentType.IDENTITY_CARD,
        InternalDocumentType.OTHER -> listOf(
            AnimationElement.SIDE_VIEW, AnimationElement.SLIDE
        )
        else -> listOfNotNull(
            AnimationElement.SIDE_VIEW, AnimationElement.SLIDE, AnimationElement.REMOVE_COVER,
            if (viewData.docNFCLocation != DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) AnimationElement.PASSPORT_PHOTO_PAGE
            else null,
            if (viewData.docNFCLocation != DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) AnimationElement.PASSPORT_BACK_PAGE
            else null
        )
    }

    override fun getItemCount() = elementTypes.size

    /**
     * The ordinal is turned back into the enum in onCreateViewHolder, so both sides must use the
     * same enum.
     */
    override fun getItemViewType(position: Int) = elementTypes[position].ordinal

    override fun onBindViewHolder(inputHolder: j0_2, position: Int) {
        val holder = inputHolder as CarouselInstructionHolder
        // Checking visibility first means a rebind only starts a view that is hidden and only
        // stops one that is showing. This avoids restarting an animation that is already running.
        if (selectedIndex == position && holder.instructionView.visibility == View.INVISIBLE) {
            holder.instructionView.start()
            holder.instructionView.visibility = View.VISIBLE
        } else if (selectedIndex != position && holder.instructionView.visibility != View.INVISIBLE) {
            holder.instructionView.stop()
            holder.instructionView.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): j0_2 {
        val context = parent.context
        // Every AnimationElement has a branch here, so each view type gets its own instruction
        // view class.
        val animationLayout = when(AnimationElement.values()[viewType]) {
            AnimationElement.SIDE_VIEW -> DocumentPhoneNfcAnimation(context)
            AnimationElement.SLIDE -> DocumentSlideNfcAnimation(context)
            AnimationElement.REMOVE_COVER -> CoverOpenInstruction(context)
            AnimationElement.PASSPORT_PHOTO_PAGE -> PassportPhoneOpenInstruction(context)
            AnimationElement.PASSPORT_BACK_PAGE -> PassportPhoneTopLeftInstruction(context)
        }
        // Each animation fills the whole carousel page and takes the adapter's view data before it
        // is shown.
        animationLayout.run {
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setAnimationViewData(viewData)
        }
        return CarouselInstructionHolder(animationLayout)
    }
}
