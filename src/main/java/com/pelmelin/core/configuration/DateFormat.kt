/*
 * Two field orders, each spelled out by its constant name.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * The order of the date fields shown for manual input.
 */
@Keep
enum class DateFormat {
    YYMMDD,
    DDMMYY
}
