package app.rowbindings

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

/** The result page's image row (result_page_item_image). */
class ResultPageItemImageBinding(
    val root: ConstraintLayout,
    val enlargeIcon: ImageView,
    val image: ImageView,
    val separator: View,
)
