/*
 * Holds integer sensor type codes as a set, so duplicates collapse and equality compares contents.
 */
package com.jallelor.sdk.core.defaults

data class SensorTypes(
    val types: Set<Int>
)
