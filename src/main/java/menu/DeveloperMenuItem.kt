/*
 * Describes one developer menu row: the trailing arrow is on by default only when an action
 * exists, and its tint defaults to black.
 */
package menu

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

internal data class DeveloperMenuItem(
    val action: (() -> Any)? = null,
    @DrawableRes val drawable: Int? = if (action != null) uk.gov.renriria.ui.R.drawable.ic_arrow_forward_to_target_view else null,
    @ColorRes val drawableTint: Int = uk.gov.renriria.ui.R.color.black,
    val subtitle: String? = null,
    val title: String
)
