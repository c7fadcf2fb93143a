/*
 * Sealed wrapper types for a text, flag, number, JSON object or absent value, so a when over them
 * can be exhaustive.
 */
package com.jallelor.sdk.core.transient_

import org.json.JSONObject

sealed interface FailureReason2 {
    class StringValue(private val text: String) : FailureReason2
    class BooleanValue(private val enabled: Boolean) : FailureReason2
    class DoubleValue(private val amount: Double) : FailureReason2
    /**
     * This is the only case whose payload can be read from outside.
     */
    class JsonObjectValue(val json: JSONObject) : FailureReason2
    object NullValue2 : FailureReason2
}
