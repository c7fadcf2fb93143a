/*
 * Holds a bare required text value with an optional colour and no label.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.pelmelin.core.R
import com.pelmelin.core.configuration.UIResources

/**
 * Defaults to the same bottom-rounded background drawable as the labelled row types.
 */
@Keep
internal data class ResultPageMrzText(
    val uiResources: UIResources,
    val value: String,
    val textColor: UIResources.ReadIDColor? = null,
    @DrawableRes override var backgroundResource: Int = R.drawable.readid_bottom_rounded_corner_item_background
) : ResultPageItem(backgroundResource)
