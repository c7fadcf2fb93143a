/*
 * An enum with one constant, so every value of this type is HYPHENS.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

@Keep
enum class DateSeparator {
    HYPHENS
}
