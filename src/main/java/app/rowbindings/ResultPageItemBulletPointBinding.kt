package app.rowbindings

import android.widget.LinearLayout
import android.widget.TextView

/** The result page's bullet point row (result_page_item_bullet_point). */
class ResultPageItemBulletPointBinding(val root: LinearLayout, val bullet: TextView, val value: TextView)
