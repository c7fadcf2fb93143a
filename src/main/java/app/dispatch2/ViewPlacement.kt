package app.dispatch2

import android.graphics.Rect
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible

/**
 * Scale and offset rectangle.
 * @param rectF source rectangle
 * @param scale scale factor
 * @param offsetX offset added to x
 * @param offsetY offset added to y
 * @return scaled and offset rectangle, rounded to whole pixels
 */
internal fun toScaledRect(rectF: RectF, scale: Float, offsetX: Int, offsetY: Int): Rect {
    // Adding 0.5 before toInt() rounds halves up only for non-negative products, since toInt()
    // truncates toward zero. Width and height are rounded on their own, so the right edge is left
    // + width. For example, left 10.4 at scale 2 gives 21, width 5.3 gives 11, right 32.
    val left = (rectF.left * scale + 0.5f).toInt() + offsetX
    val top = (rectF.top * scale + 0.5f).toInt() + offsetY
    val width = (rectF.width() * scale + 0.5f).toInt()
    val height = (rectF.height() * scale + 0.5f).toInt()
    return Rect(left, top, left + width, top + height)
}

/**
 * Place a rotated view in a rectangular container whose dimensions are
 * [parentRight] and [parentBottom]. Hides the view when [rect] is null.
 *
 * @param rect rectangle in container local coordinates
 * @param rotation in degrees such as 0, 90, 180, 270
 * @param parentRight container right bound
 * @param parentBottom container bottom bound
 */
internal fun placeRotatedView(
    view: View,
    rect: Rect?,
    rotation: Int,
    parentRight: Int,
    parentBottom: Int
) {
    if (rect == null) {
        view.isVisible = false
        return
    }
    view.isVisible = true

    // This cast throws ClassCastException unless the view's params are FrameLayout.LayoutParams.
    val layoutParams = view.layoutParams as FrameLayout.LayoutParams

    val rotateRect = when (rotation) {
        0 -> rect
        90 -> {
            // With the default center pivot, the box keeps the unrotated size and is centered
            // where the turned rect's center lands. The turned center x is parentBottom minus the
            // rect's center y.
            val offsetX = parentBottom - (rect.bottom+rect.top+rect.width())/2
            val offsetY = (rect.left+rect.right-rect.height()) / 2
            Rect(offsetX, offsetY, offsetX+rect.width(), offsetY+rect.height())
        }
        270 -> {
            val offsetX = (rect.bottom+rect.top-rect.width())/2
            val offsetY = parentRight - (rect.left+rect.right+rect.height()) / 2
            Rect(offsetX, offsetY, offsetX+rect.width(), offsetY+rect.height())
        }
        180 -> {
            Rect(
                parentRight - rect.right,
                parentBottom - rect.bottom,
                parentRight - rect.left,
                parentBottom - rect.top
            )
        }
        else -> rect
    }
    // Margins are measured from the top-left only with this gravity.
    layoutParams.gravity = Gravity.TOP or Gravity.LEFT
    layoutParams.leftMargin = rotateRect.left
    layoutParams.topMargin = rotateRect.top
    layoutParams.width = rotateRect.width()
    layoutParams.height = rotateRect.height()
    view.rotation = rotation.toFloat()
    // Reassigning the params makes the view pick up the new margins and size.
    view.layoutParams = layoutParams
}
