/*
 * Holds a bullet point row: its resources, a text resource id and a top padding flag.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep

import com.pelmelin.core.configuration.UIResources

@Keep
internal data class ResultPageBulletPoint(
    val uiResources: UIResources,
    val valueResId: Int,
    val paddingTop: Boolean = false
) : ResultPageItem()
