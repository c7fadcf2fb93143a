/*
 * Holds a driving licence category row: icon resource, name, and issue and expiry date strings.
 * Its default background is the non-zero value that setBackgrounds gives a row with no
 * backgrounded neighbours.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep

import com.pelmelin.core.configuration.UIResources

@Keep
internal data class ResultPageDrivingLicenceCategory(
    val uiResources: UIResources,
    val imageResId: Int,
    val name: String,
    val dateOfIssuance: String,
    val dateOfExpiry: String,
    override var backgroundResource: Int = 2131231050
) : ResultPageItem(backgroundResource)
