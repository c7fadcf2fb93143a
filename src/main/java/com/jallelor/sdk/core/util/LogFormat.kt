package com.jallelor.sdk.core.util

import java.util.Locale

/** This value with two decimal places, for logs. */
fun Double.dp(): String = String.format(Locale.US, "%.2f", this)

/** This exception's class, reason, message and cause, for logs. */
fun Throwable.toLogString(): String = toString()
