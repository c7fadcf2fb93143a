/*
 * Listener for CoverOpenInstruction that adjusts the owner's cover and passport at fixed points.
 * Step 0 acts when the cover-opening animator ends, and step 1 acts when the whole instruction
 * starts; every other case does nothing.
 */
package app.animation3

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class CoverAnimationListener(private val owner: CoverOpenInstruction, private val step: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        when (step) {
            0 -> {
                owner.cover.replaceDataPageRightImageResource(R.drawable.passport_empty).start()
                owner.passport.elevation = 1.0f
            }
            else -> super.onAnimationEnd(animation)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (step) {
            1 -> owner.passport.elevation = 0.0f
            else -> super.onAnimationStart(animation)
        }
    }
}
