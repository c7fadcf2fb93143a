/*
 * A result page item whose only state is a UIResources value, so data-class equality and copying
 * cover just that field.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep

import com.pelmelin.core.configuration.UIResources

@Keep
data class ResultPageDrivingLicenceHeader(val uiResources: UIResources) : ResultPageItem()
