/*
 * Turns a failure result's reason into text prefixed with "Reason=".
 */
package com.jallelor.sdk.core.flow2

fun buildReason(reason: FailureResult): String {
    return "Reason=${reason.reason}"
}
