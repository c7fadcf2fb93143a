/*
 * Sealed error callbacks whose DoEvent cases each wrap one Int, with toString giving a fixed
 * label.
 */
package com.jallelor.sdk.core.state

/**
 * Sealed, so a when over its subtypes needs no else branch.
 */
sealed class ErrorCallback {

    sealed class DoEvent : ErrorCallback() {
        data class IntValue(val value: Int) : DoEvent() {
            override fun toString(): String = "SetHovalForegroundGColor(color=$value)"
        }

        data class CountValue(val value: Int) : DoEvent() {
            override fun toString(): String = "SetHovalEndColor(color=$value)"
        }
    }
}
