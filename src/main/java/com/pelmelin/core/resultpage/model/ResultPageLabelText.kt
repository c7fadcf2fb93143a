/*
 * Holds one labelled result row: a label string resource with an optional argument, up to two
 * values given as text or resource ids, an optional value colour and a status.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelmelin.core.R
import com.pelmelin.core.configuration.UIResources

/**
 * Resource ids default to 0, which Android never assigns, so 0 means no resource was given.
 */
@Keep
internal data class ResultPageLabelText(
    val uiResources: UIResources,
    @StringRes val labelResId: Int,
    val labelArgument: Any? = null,
    val value: String? = null,
    @StringRes val valueResId: Int = 0,
    val valueColor: UIResources.ReadIDColor? = null,
    val value2: String? = null,
    @StringRes val value2ResId: Int = 0,
    val status: Status = Status.NONE,
    @DrawableRes override var backgroundResource: Int = R.drawable.readid_bottom_rounded_corner_item_background
) : ResultPageItem(backgroundResource)
