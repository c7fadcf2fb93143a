/*
 * Holds a labelled row whose value text is required, with an optional bitmap and text colour; its
 * background drawable is passed to ResultPageItem and can be reassigned after construction.
 */
package com.pelmelin.core.resultpage.model

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelmelin.core.R
import com.pelmelin.core.configuration.UIResources

@Keep
internal data class ResultPageMrzLabelText(
    val uiResources: UIResources,
    @StringRes val labelResId: Int,
    val value: String,
    val bitmap: Bitmap? = null,
    val textColor: UIResources.ReadIDColor? = null,
    @DrawableRes override var backgroundResource: Int = R.drawable.readid_bottom_rounded_corner_item_background
) : ResultPageItem(backgroundResource)
