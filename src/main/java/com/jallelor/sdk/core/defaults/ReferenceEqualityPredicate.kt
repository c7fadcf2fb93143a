/*
 * Compares two BooleanIntState values by identity, so distinct instances with equal contents count
 * as different.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.events.BooleanIntState

internal object ReferenceEqualityPredicate : (BooleanIntState, BooleanIntState) -> Boolean {

    override fun invoke(first: BooleanIntState, second: BooleanIntState): Boolean {
        return second === first
    }
}
