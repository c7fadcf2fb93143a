/*
 * Sets an ImageView's bitmap; a null bitmap leaves the current image.
 */
package app.helpers

import android.graphics.Bitmap
import android.widget.ImageView

fun ImageView.setBitmap(bitmap: Bitmap?) {
    if (null != bitmap) {
        setImageBitmap(bitmap)
    }
}
