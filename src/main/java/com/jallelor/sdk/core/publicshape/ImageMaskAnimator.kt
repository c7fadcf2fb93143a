/*
 * Holds the values a mask shader reads (image edges, a corner radius and an opaque RGBA mask
 * color) and uploads them as uniforms. setBounds and setOffset compute edge values through
 * RectMath.dispatch. show animates cornerRadius from 0 to 0.1 on the main looper, while hide sets
 * 0.1 at once. exportParams copies whatever the fields hold at call time into the given program.
 * setOffset reads startLeft and startTop, which only setBounds sets; before that they keep 1 and
 * 0.
 */
package com.jallelor.sdk.core.publicshape

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Size
import com.jallelor.sdk.core.animation3.RectMath

/**
 * Image mask shader parameters with an animated corner radius.
 */
class ImageMaskAnimator : ShaderUniforms() {

    private var imageLeft: Float = 1f
    private var imageTop: Float = 1f
    private var imageRight: Float = 0f
    private var imageBottom: Float = 0f
    private var cornerRadius: Float = 0f
    
    private var startLeft: Float = 1f
    private var startTop: Float = 0f
    
    private var maskColorRgba = floatArrayOf(0f, 0f, 0f, 1f)

    /**
     * Set bounds for the mask
     */
    fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        // Both dispatch calls take the same two Size pairs and the current time truncated to Int.
        // Each result is cast to FloatArray, so any other return type throws ClassCastException,
        // and only indices 0 and 1 are read.
        val leftTopData = RectMath.dispatch(
            arrayOf<Any?>(Size(left, top), Size(right, bottom)), 
            1787011489, -1787011485, System.currentTimeMillis().toInt()
        ) as FloatArray
        
        val rightBottomData = RectMath.dispatch(
            arrayOf<Any?>(Size(left, top), Size(right, bottom)), 
            -998639268, 998639270, System.currentTimeMillis().toInt()
        ) as FloatArray
        
        // The first result becomes the start values that updateMaskProgress reads later; imageTop
        // and imageBottom are left unchanged here.
        startLeft = leftTopData[0]
        startTop = leftTopData[1]
        imageLeft = rightBottomData[0]
        imageRight = rightBottomData[1]
    }

    /**
     * Set offset for mask position
     */
    fun setOffset(ratio: Float, progress: Float) {
        // ratio arrives as updateMaskProgress's progress, and progress as its animationProgress.
        updateMaskProgress(ratio, progress)
    }

    /**
     * Animate the corner radius in on the main thread
     */
    fun show() {
        createAnimator()
    }

    /**
     * Set the corner radius to its final value without animation
     */
    fun hide() {
        // 0.1 equals the animator's end value, so hide leaves the same radius a finished show
        // does.
        resetCornerRadius()
    }

    /**
     * Set mask color from Android color int
     */
    fun setMaskColor(color: Int) {
        // The alpha of color is dropped and fixed at 1; for example, 0xFF808080 gives 128/255 ≈
        // 0.502 for each of red, green and blue.
        maskColorRgba = floatArrayOf(
            Color.red(color) / 255.0f, 
            Color.green(color) / 255.0f, 
            Color.blue(color) / 255.0f, 
            1.0f
        )
    }

    /**
     * Export current parameters to shader program
     */
    fun exportParams(programId: Int) {
        // Each location is looked up by name on every call, so fields changed since the last
        // export are picked up.
        setUniform1f(getUniformLocation(programId, "imageTop"), imageTop)
        setUniform1f(getUniformLocation(programId, "imageBottom"), imageBottom)
        setUniform1f(getUniformLocation(programId, "imageLeft"), imageLeft)
        setUniform1f(getUniformLocation(programId, "imageRight"), imageRight)
        setUniform1f(getUniformLocation(programId, "cornerRadius"), cornerRadius)
        val maskColorLocation = getUniformLocation(programId, "maskColor")
        setUniform4f(maskColorLocation, maskColorRgba[0], maskColorRgba[1], maskColorRgba[2], maskColorRgba[3])
    }

    /**
     * Update mask animation progress
     */
    private fun updateMaskProgress(progress: Float, animationProgress: Float) {
        // Both calls pass the same selector values and differ only in the first argument,
        // startLeft versus startTop; each result is cast to Float.
        val currentLeft = RectMath.dispatch(
            arrayOf<Any?>(startLeft, progress, animationProgress),
            -1667934329, 1667934329, System.currentTimeMillis().toInt()
        ) as Float
        val currentTop = RectMath.dispatch(
            arrayOf<Any?>(startTop, progress, animationProgress),
            -1667934329, 1667934329, System.currentTimeMillis().toInt()
        ) as Float
        
        imageTop = currentLeft
        imageBottom = currentTop

        // Keep the top and bottom edges from overlapping
        if (imageTop >= 1.0f) {
            // Every branch leaves imageTop + imageBottom equal to 1. With imageTop below 1,
            // imageBottom becomes the larger of itself and 1 - imageTop: top 0.3 with bottom 0.5
            // gives bottom 0.7, while top 0.3 with bottom 0.8 gives top 0.2.
            if (imageBottom <= 0.0f) {
                imageTop = 1.0f
                imageBottom = 0.0f
            } else {
                imageTop = 1.0f - imageBottom
            }
        } else if (imageBottom <= 0.0f || !(1.0f - imageTop <= imageBottom)) {
            imageBottom = 1.0f - imageTop
        } else {
            imageTop = 1.0f - imageBottom
        }
    }

    /**
     * Reset corner radius
     */
    private fun resetCornerRadius() {
        cornerRadius = 0.1f
    }

    /**
     * Create and start the corner radius animation
     */
    private fun createAnimator() {
        val animator = ValueAnimator.ofFloat(0f, 0.1f)
        animator.duration = 400L
        // Each frame writes the animated value straight into cornerRadius, which exportParams
        // reads on its next call.
        animator.addUpdateListener { animation -> applyCornerRadius(this, animation) }
        
        // ValueAnimator must start on a thread with a Looper, so the start is posted to the main
        // looper, letting show be called from any thread. Each call builds a new animator.
        Handler(Looper.getMainLooper()).post { startAnimationTask(animator) }
    }

    companion object {
        /**
         * Apply corner radius from animation
         */
        private fun applyCornerRadius(instance: ImageMaskAnimator, animation: ValueAnimator) {
            // The cast holds because the animator was built with ofFloat.
            instance.cornerRadius = animation.animatedValue as Float
        }

        /**
         * Start animation task
         */
        private fun startAnimationTask(animator: ValueAnimator) {
            animator.start()
        }
    }
}
