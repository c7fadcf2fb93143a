/*
 * Sizes the animation canvas from the available width alone and keeps a 3:4 width-to-height shape,
 * handing the final size to every AnimatableObject child before measuring.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.children
import java.lang.Math as FloatRounding

/** @suppress */
internal class InstructionViewCanvas(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs, 0) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val isPortraitMode = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // Portrait uses three quarters of the width; landscape uses 0.4 when the width exceeds
        // 860dp converted to pixels, else 0.275.
        val ratio = when {
            isPortraitMode -> 3f / 4
            else -> {
                val phoneHasEnoughSpace = width > TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 860f, context.resources.displayMetrics)
                    .toInt()
                if (phoneHasEnoughSpace) 0.4f
                else 0.275f
            }
        }

        // Height is width divided by 3/4; for example a 1080px portrait width gives 810 wide and
        // 1080 tall. Both specs are EXACTLY, so the parent's height mode is ignored.
        val translatedWidth = FloatRounding.round(width * ratio)
        val translatedHeight = FloatRounding.round(translatedWidth / (3f / 4))
        children.forEach { view ->
            if (view is AnimatableObject) {
                view.setInstructionCanvasSize(translatedWidth, translatedHeight)
            }
        }
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(translatedWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(translatedHeight, View.MeasureSpec.EXACTLY)
        )
    }
}
