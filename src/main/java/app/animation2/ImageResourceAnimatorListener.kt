/*
 * Switches the ImageView to the given resource as the animation starts, and does nothing when the
 * view is null.
 */
package app.animation2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

class ImageResourceAnimatorListener(
    val imageView: ImageView?,
    val resourceId: Int,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        imageView?.setImageResource(resourceId)
    }
}
