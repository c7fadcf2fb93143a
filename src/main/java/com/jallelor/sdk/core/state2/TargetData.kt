/*
 * Bundles an Android Rect, a String and an Int into one value compared field by field.
 */
package com.jallelor.sdk.core.state2

import android.graphics.Rect

data class TargetData(
    val targetSize: Rect,
    val regionSlice: String,
    val pizzaSize: Int
)
