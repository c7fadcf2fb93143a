package app.capture.mrz

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of one developer menu row (layout component_developer_menu_item), as MenuAdapter
 * looks them up.
 */
class Document(
    val root: ConstraintLayout,
    val arrowForward: AppCompatImageView,
    val subtitle: AppCompatTextView,
    val title: AppCompatTextView,
)
