/*
 * Reacts to a view's layout change in one of four ways selected by kind, with data cast to the
 * matching type. Kinds 0 to 2 remove themselves on the first call, so each runs once after layout.
 * Kind 0 rebuilds and starts an InstructionView animation, and kinds 1 and 2 resize a confirmation
 * photo to the measured width. The ViewHandler constructor produces kind 3, which stays attached
 * and forwards every change while the view is visible.
 */
package app.animation2

import android.animation.AnimatorSet
import android.graphics.Bitmap
import android.provider.Settings
import android.view.View
import app.util.ViewChildIterator
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.InstructionView
import com.pelmelin.core.viewmodels.AnimationViewData
import layout.ViewHandler
import uk.gov.renriria.sdk.driving.back.confirmation.LicenceBackConfirmationFragment
import uk.gov.renriria.sdk.driving.front.confirmation.LicenceFrontConfirmationFragment

class LayoutChangeListener(
    val kind: Int,
    val view: View,
    val data : Any,
) : View.OnLayoutChangeListener {
    constructor(handler: ViewHandler, view: View) : this(
        3,
        view,
        handler
    )

    override fun onLayoutChange(
        changedView: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when (kind) {
            0 -> {
                changedView.removeOnLayoutChangeListener(this)
                view as InstructionView
                view.stop()
                val binding = view.binding
                var child: View
                // Every AnimatableObject child of the canvas is reset before createAnimation fills
                // the new set.
                val iterator = ViewChildIterator(binding.instructionCanvas, 1)
                while (iterator.hasNext()) {
                    child = iterator.next() as View
                    if (child is AnimatableObject) {
                        child.reset()
                    }
                }
                val set = AnimatorSet()
                // The view is both the set's listener and, through instruction, the holder of the
                // set.
                set.addListener(view)
                view.instruction = set
                view.createAnimation(set, data as AnimationViewData)
                // A missing setting reads as −1 and the set starts normally. A scale of 0, the
                // system setting that turns animator animations off, skips start, and so does a
                // set with no child animations.
                val durationScale = Settings.Global.getFloat(
                    view.context.contentResolver,
                    "animator_duration_scale",
                    -1.0f
                )
                if (durationScale == -1.0f || durationScale > 0.0f) {
                    val hasChildAnimations = (set.childAnimations.isNotEmpty())
                    if (hasChildAnimations) {
                        set.start()
                    }
                }
            }

            1 -> {
                changedView.removeOnLayoutChangeListener(this)
                val width = view.width
                data as LicenceBackConfirmationFragment
                val flags = LicenceBackConfirmationFragment.flags
                val bitmap = data.viewModel.photo.value as Bitmap?
                if (bitmap != null) {
                    // Only a photo wider than the view is resized, with its height scaled by the
                    // width ratio. For example, a 2160×1620 bitmap in a 1080-wide view gives a
                    // ratio of 0.5 and a height of 810. A null or narrower photo leaves the layout
                    // as it is.
                    if (bitmap.width > width) {
                        val viewWidth = width.toFloat()
                        val ratio = viewWidth / bitmap.width
                        // binding!! throws if the fragment's binding is null at this point.
                        val binding1 = data.binding!!
                        val photoTaken = binding1.photoTaken
                        photoTaken.layoutParams.height =
                            (bitmap.height.toFloat() * ratio).toInt()
                        photoTaken.requestLayout()
                    }
                }
            }

            2 -> {
                changedView.removeOnLayoutChangeListener(this)
                val width = view.width
                data as LicenceFrontConfirmationFragment
                val bitmap = data.confirmationViewModel.photo.value as Bitmap?
                if (bitmap != null) {
                    // Uses the same scaling as kind 1, but reads the photo from the front
                    // fragment's confirmationViewModel.
                    if (bitmap.width > width) {
                        val viewWidth = width.toFloat()
                        val ratio = viewWidth / bitmap.width
                        val binding2 = data.binding!!
                        val photoTaken = binding2.photoTaken
                        photoTaken.layoutParams.height =
                            (bitmap.height.toFloat() * ratio).toInt()
                        photoTaken.requestLayout()
                    }
                }
            }

            else -> if (view.visibility == View.VISIBLE) {
                (data as ViewHandler).onLayoutChanged(view)
            }
        }
    }
}
