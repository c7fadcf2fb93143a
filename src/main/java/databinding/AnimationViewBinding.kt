package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** The capture SDK's animation component layout (view_animation): its animation image, title and message. */
class AnimationViewBinding(val root: View, val ivAnimation: ImageView, val tvMessage: TextView, val tvTitle: TextView)
