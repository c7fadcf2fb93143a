package com.jallelor.sdk.core.publicshape

import android.util.Size
import app.liveness.BackgroundEffect

/**
 * Gaussian blur implementation detail.
 * This one is GPU based
 */
internal class GaussianBlurProcessor: ShaderUniforms() {
    private val kernelRadius = 3
    private val kernelSize = kernelRadius * 2 + 1
    private var kernel = FloatArray(kernelSize * kernelSize)
    private var blurXOffset: Float = -1.0f
    private var blurYOffset: Float = -1.0f
    private var innerBlurFactor = 0.0f
    private var blurMode = BackgroundEffect.CLEAR

    init {
        recomputeKernel()
    }

    /**
     * Calculates the relation between the input data (camera frames) vs the
     * output data (native device resolution) to know how much should the pixel
     * size should the blur factor be multiplied by.
     */
    fun updateScale(inputSize: Size, outputSize: Size) {
        // Width and height are Ints, so each ratio is taken as a Float before scaling: 1280 over
        // 1080 gives about 1.185, and an input smaller than the output gives a value below 1.
        blurXOffset = 2.5f * (inputSize.width.toFloat() / outputSize.width)
        blurYOffset = 2.5f * (inputSize.height.toFloat() / outputSize.height)
    }

    fun setBlurMode(blurMode: BackgroundEffect) {
        this.blurMode = blurMode
        this.innerBlurFactor = when(this.blurMode) {
            BackgroundEffect.CLEAR -> 0.0f
            BackgroundEffect.BLUR -> 1.0f
        }
    }

    /**
     * Sets the blur factor while blurring is enabled, giving more fine-grained control over the amount of blur.
     */
    fun setBlurFactor(blurFactor: Float) {
        // In CLEAR mode this call is ignored. setBlurMode(BLUR) resets the factor to 1.0, so call
        // it first.
        if (blurMode == BackgroundEffect.BLUR) {
            innerBlurFactor = blurFactor
        }
    }

    fun isBlurEnabled() = blurMode !== BackgroundEffect.CLEAR

    private fun recomputeKernel() {
        var sum = 0.0
        val intermediate = Array(kernelSize) {
            DoubleArray(kernelSize)
        }
        // weights not above 60% of the centre weight are dropped
        val threshold = gaussianWeight(0, 0) * 0.6

        for (x in -kernelRadius..kernelRadius) {
            for (y in -kernelRadius..kernelRadius) {
                val weight = gaussianWeight(x, y)
                val value = if (weight > threshold) weight else 0.0

                intermediate[x + kernelRadius][y + kernelRadius] = value
                sum += value
            }
        }

        for (x in 0 until kernelSize) {
            for (y in 0 until kernelSize) {
                // Dividing by the sum makes the kept weights total 1. The sum is never zero
                // because the centre weight is always above the threshold.
                intermediate[x][y] = intermediate[x][y] / sum
                // The array is flattened row by row into 49 floats, with index x * 7 + y.
                kernel[x * kernelSize + y] = intermediate[x][y].toFloat()
            }
        }
    }

    /**
     * Computes a gaussian weight that will act as the kernel values
     */
    private fun gaussianWeight(x: Int, y: Int): Double {
        // The divisor 18 is 2σ² with σ = 3, and 18π is the matching 2πσ² normaliser.
        val exp = Math.pow(Math.E, -(x * x + y * y) / 18.0)
        val div = 18.0 * Math.PI
        return exp / div
    }

    fun uploadKernel(programId: Int) {
        setUniform1fv(getUniformLocation(programId, "kernel"), kernel)
        setUniform1f(getUniformLocation(programId, "blurXOffset"), blurXOffset)
        setUniform1f(getUniformLocation(programId, "blurYOffset"), blurYOffset)
        uploadBlurFactor(programId)
    }

    fun uploadBlurFactor(programId: Int) {
        setUniform1f(getUniformLocation(programId, "innerHovalBlurFactor"), innerBlurFactor)
    }

    companion object {}
}
