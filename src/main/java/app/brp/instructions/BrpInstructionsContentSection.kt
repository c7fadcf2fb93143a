/*
 * Holds one instructions block: an optional subtitle and a required text.
 */
package app.brp.instructions

import androidx.annotation.StringRes

data class BrpInstructionsContentSection(
    @StringRes val subTitle: Int? = null,
    @StringRes val text: Int
)
