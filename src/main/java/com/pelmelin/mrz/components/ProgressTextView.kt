package com.pelmelin.mrz.components

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.pelmelin.core.R

/** The capture screen's status: a progress bar with a line of text under it. */
class ProgressTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** The status's own views. */
    class ViewBinding(val progressBar: ProgressBar, val text: TextView)

    val viewBinding = ViewBinding(
        ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            isIndeterminate = true
            // The track behind the bar, which the capture screen tints in its status colour
            background = ColorDrawable(Color.GRAY)
        },
        TextView(context).apply { setText(R.string.vizcapture_status_capturing) }
    )

    init {
        orientation = VERTICAL
        addView(viewBinding.progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(viewBinding.text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTextColor(color: Int) {
        viewBinding.text.setTextColor(color)
    }
}
