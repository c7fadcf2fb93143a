package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.ViewGroup

class AnimatedViewGroup : ViewGroup {

    inner class PathShape(private val animatorSet: Animator) {
        private var exitAnimator: ValueAnimator? = null
        private lateinit var enterAnimator: ValueAnimator
        private var pending: Boolean = false
        private var finished: Boolean = false

        internal fun start() {
            enterAnimator = createEnterAnimator()
            val animatorSet = AnimatorSet()
            // Until finished, the base animator runs together with the enter animator
            if (!finished) {
                // this.animatorSet is the constructor's animator; the local AnimatorSet shadows
                // that name.
                animatorSet.play(this.animatorSet).with(enterAnimator)
            } else {
                animatorSet.play(enterAnimator)
            }
            animatorSet.start()
            // The next update() either cancels the enter animation or begins the exit one.
            pending = true
        }

        private fun finish() {
            finished = true
        }

        private val isFinished: Boolean
            get() = finished

        private fun update() {
            // Only start() sets pending, and it assigns enterAnimator first, so the lateinit read
            // below is always initialized. Clearing the flag first means each start() is handled
            // by at most one update().
            if (pending) {
                pending = false
                // A still running enter animation is cancelled instead of starting the exit animation
                if (enterAnimator.isRunning) {
                    enterAnimator.cancel()
                } else {
                    exitAnimator = createExitAnimator(0.3f)
                    if (exitAnimator != null) {
                        exitAnimator!!.start()
                    }
                }
            }
        }

        private fun finish(instant: Boolean) {
            if (instant) {
                finishInstantly()
            } else {
                finishAnimated()
            }
        }

        private fun createAnimatorSet(): Animator {
            val primaryAnimator = createPrimaryAnimator()
            val secondaryAnimator = createSecondaryAnimator()
            val internalAnimatorSet = AnimatorSet()
            // Both animators start together, and the listener receives this PathShape.
            internalAnimatorSet.play(primaryAnimator).with(secondaryAnimator)
            internalAnimatorSet.addListener(DeferredAnimationStarter(this))
            setAnimating(true)
            return internalAnimatorSet
        }

        private fun setExitAnimator(exitAnimator: ValueAnimator) {
            this.exitAnimator = exitAnimator
        }
    }
}
