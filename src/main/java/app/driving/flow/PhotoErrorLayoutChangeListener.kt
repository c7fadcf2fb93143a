/*
 * Resizes the photo view once the hosting view has been laid out and its width is known. On the
 * first layout change it unregisters itself and reads the front scan bitmap from the fragment's
 * view model. If that bitmap is wider than the view, it sets the photo's height so the bitmap's
 * aspect ratio is kept at the view's width.
 */
package app.driving.flow

import android.graphics.Bitmap
import android.view.View
import uk.gov.renriria.sdk.driving.errors.PhotoErrorFragment

class PhotoErrorLayoutChangeListener(val owner: Any, val index: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        when (index) {
            0 -> {
                // Removing the listener first makes it run once, even when the method returns
                // early below.
                view.removeOnLayoutChangeListener(this)
                val destinationWidth = view.width
                val fragment = owner as PhotoErrorFragment
                // With no scan result there is no resize, and since the listener is already
                // removed, later layouts will not retry.
                val bitmap = fragment.viewModel.frontScanResult.value ?: return

                // scale the photo's height down when it is wider than the view
                if (bitmap.width > destinationWidth) {
                    // Example: a view 540 wide and a 1080x720 bitmap give a scale of 0.5, so the
                    // photo height becomes 360. Bitmaps no wider than the view leave the height
                    // unchanged.
                    val scale = destinationWidth / bitmap.width.toFloat()
                    // The binding must be non-null when layout happens, or the !! throws.
                    val photoTaken = fragment.binding!!.iconView
                    photoTaken.layoutParams.height = (bitmap.height * scale).toInt()
                    photoTaken.requestLayout()
                }
            }
            else -> throw NullPointerException()
        }
    }
}
