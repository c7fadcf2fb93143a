package app.databinding

import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

/** The manual CAN input screen's views (fragment_manual_input_can). */
class FragmentManualInputCanBinding(
    val root: RelativeLayout,
    val etCan: EditText,
    val tvCanLabel: TextView,
    val tvCanError: TextView,
    val tvCanAbout: TextView,
)
