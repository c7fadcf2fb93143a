package app.dispatch2

import android.graphics.Matrix
import android.view.TextureView

/**
 * Applies an "aspectFit" transform to [overlayView] via [TextureView.setTransform], so that
 * content of size [videoWidth] x [videoHeight] keeps its aspect ratio inside the view.
 * Does nothing while any of the sizes is zero.
 */
fun applyAspectFit(
    overlayView: TextureView,
    videoWidth: Int,
    videoHeight: Int
) {

    // Skipping avoids division by zero, for example while the view has not been laid out.
    if (overlayView.width == 0 || overlayView.height == 0 || videoWidth == 0 || videoHeight == 0)
        return

    val viewWidth = overlayView.width.toFloat()
    val viewHeight = overlayView.height.toFloat()
    val vRatio = viewWidth / viewHeight
    val sRatio = videoWidth.toFloat() / videoHeight.toFloat()

    // Set the scale to make the video "undistorted"
    val sx: Float
    val sy: Float
    // Shrinks one axis to match the content ratio. For a 1000x500 view and 4:3 video, sx is about
    // 0.667, giving about 667x500.
    if (sRatio < vRatio) {
        sy = 1f
        sx = sRatio / vRatio
    } else {
        sx = 1f
        sy = vRatio / sRatio
    }
    val px = viewWidth / 2.0f
    val py = viewHeight / 2.0f

    // Set the transformation.
    val matrix = Matrix()
    // Scaling about the center keeps the fitted content centered.
    matrix.setScale(sx, sy, px, py)
    overlayView.setTransform(matrix)
}
