/*
 * A TextureView that listens to its own surface. It hands the SurfaceTexture to onSurface once the
 * surface is available and ticks frameTimer on every frame the surface receives. applyPreviewSize
 * sets a center-crop transform for a preview of a given size.
 */
package com.jallelor.sdk.core.render

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Size
import android.view.TextureView
import com.jallelor.sdk.core.animation2.FrameTimer
import com.jallelor.sdk.core.animation3.Measurement

/**
 * The camera screen's preview: the session's camera films on its surface, it times the frames it
 * shows and scales the preview to fill it.
 */
class CaptureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs), TextureView.SurfaceTextureListener {

    private val frameTimer = FrameTimer()

    @JvmField
    var LAEndAnimationFlag = false

    /** Receives the surface once it is available. */
    var onSurface: ((SurfaceTexture) -> Unit)? = null

    init {
        // Registering itself is what makes the callbacks below fire; without it onSurface and the
        // frame counting never run.
        surfaceTextureListener = this
    }

    /** The rates of the frames shown so far. */
    fun frameSource(): Measurement = frameTimer.getSnapshot()

    fun frameSize() = Size(width, height)

    /** Scales the preview of the given size to fill this view, keeping its aspect ratio. */
    fun applyPreviewSize(size: Size) {
        // Before layout the width or height is 0, and dividing by it below would give non-finite
        // factors, so no transform is set then.
        if (width == 0 || height == 0) return
        // The larger ratio makes the preview cover the view. For example, a 1000x2000 view and a
        // 480x640 preview give scale max(2.08, 3.125) = 3.125, so the preview becomes 1500x2000
        // and 250 px fall outside on each side.
        val scale = maxOf(width.toFloat() / size.width, height.toFloat() / size.height)
        setTransform(Matrix().apply {
            // The factors are relative to the view's own size and pivot on its center, so the
            // overflow is cropped evenly from both sides.
            setScale(size.width * scale / width, size.height * scale / height, width / 2f, height / 2f)
        })
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        onSurface?.invoke(surface)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    /**
     * Returning true lets the view release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        frameTimer.tick()
    }
}
