/*
 * Gives every subclass of this AnimatableDocument an initial image width percentage of 0.43, set
 * during construction.
 */
package app.animation2

import android.content.Context
import android.util.AttributeSet
import com.pelmelin.core.animations.AnimatableDocument

abstract class DefaultAnimatableDocument(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : AnimatableDocument(context, attrs, defStyleAttr) {
    init {
        setInitialImageWidthPercentage(0.43f)
    }
}
