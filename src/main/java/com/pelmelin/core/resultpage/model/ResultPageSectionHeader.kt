/*
 * Holds a section header: one title string resource plus the shared UI resources.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelmelin.core.configuration.UIResources

/**
 * Passes no background to ResultPageItem, unlike the row types.
 */
@Keep
internal data class ResultPageSectionHeader(
    val uiResources: UIResources,
    @StringRes val titleResId: Int
) : ResultPageItem()
