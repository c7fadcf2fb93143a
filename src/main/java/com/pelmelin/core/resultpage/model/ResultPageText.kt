/*
 * Holds a single text item given only as a string resource id.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelmelin.core.configuration.UIResources

/**
 * Background defaults to 0, never a valid resource id, instead of the rounded drawable.
 */
@Keep
internal data class ResultPageText(
    val uiResources: UIResources,
    @StringRes val valueResId: Int,
    @DrawableRes override var backgroundResource: Int = 0
) : ResultPageItem(backgroundResource)
