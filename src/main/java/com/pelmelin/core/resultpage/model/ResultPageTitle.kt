/*
 * Holds a page title given as one string resource id, with the shared UI resources.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelmelin.core.configuration.UIResources

@Keep
internal data class ResultPageTitle(
    val uiResources: UIResources,
    @StringRes val valueResId: Int
) : ResultPageItem()
