/*
 * After an animation ends, centres the passport's touch point pivot, using half of touchPointWidth
 * for both axes.
 */
package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class TouchPointPivotListener(val passport: AnimatableOpenablePassport) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        passport.run {
            touchPoint.pivotX = touchPointWidth / 2
            touchPoint.pivotY = touchPointWidth / 2
        }
    }
}
