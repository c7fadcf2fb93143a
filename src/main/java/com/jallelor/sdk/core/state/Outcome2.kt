/*
 * Models three states (idle, pending, or a failure carrying a JalleLorException); being sealed,
 * `when` can match them exhaustively.
 */
package com.jallelor.sdk.core.state

import com.jallelor.sdk.api.exception.JalleLorException

sealed class Outcome2 {
    object Idle : Outcome2()
    object Pending : Outcome2()
    data class Failure2(val exception: JalleLorException) : Outcome2() {
        /**
         * Logs and string output show this case as "Error", not its class name.
         */
        override fun toString(): String = "Error(exception=$exception)"
    }
}
