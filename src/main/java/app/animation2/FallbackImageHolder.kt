/*
 * Holds either a drawable or a resource id for an ImageView, and applyTo uses the drawable
 * whenever it is non-null.
 */
package app.animation2

import android.graphics.drawable.Drawable
import android.widget.ImageView

class FallbackImageHolder {
    private var drawable : Drawable? = null
    var resourceId : Int = 0

    fun setDrawable(drawable: Drawable?) {
        this.drawable = drawable
        // The id is set to zero whenever a drawable is set, even a null one.
        this.resourceId = 0
    }

    fun applyTo(imageView: ImageView) {
        if (drawable != null) {
            imageView.setImageDrawable(drawable)
        } else {
            imageView.setImageResource(resourceId)
        }
    }
}
