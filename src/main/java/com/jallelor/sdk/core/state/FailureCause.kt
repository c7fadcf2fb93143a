/*
 * Sealed failure type that holds either an exception or a metering rectangle, so exhaustive
 * when-expressions need no else branch.
 */
package com.jallelor.sdk.core.state

import android.graphics.RectF
import com.jallelor.sdk.api.exception.LocalizedContextException

sealed class FailureCause {
    data class Error(val exception: LocalizedContextException) : FailureCause()
    data class MeteringAreaDefined(private val area: RectF) : FailureCause()
}
