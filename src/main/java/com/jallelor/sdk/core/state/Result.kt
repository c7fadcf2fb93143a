/*
 * Represents operation state as loading, idle, or an error carrying its exception.
 */
package com.jallelor.sdk.core.state

import com.jallelor.sdk.api.exception.JalleLorException

sealed class Result {
    object Loading : Result()
    object Idle : Result()
    data class Error(val exception: JalleLorException) : Result()
}
