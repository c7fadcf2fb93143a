/*
 * Holds an image row: a bitmap, size and content description resource ids that default to 0,
 * transition and screen names, and an enlarge icon flag. Its backgroundResource is a mutable,
 * non-zero default that setBackgrounds may rewrite.
 */
package com.pelmelin.core.resultpage.model

import android.graphics.Bitmap

import androidx.annotation.Keep

import com.pelmelin.core.configuration.UIResources

@Keep
internal data class ResultPageImage(
    val uiResources: UIResources,
    val bitmap: Bitmap,
    val widthResId: Int = 0,
    val heightResId: Int = 0,
    val contentDescriptionResId: Int = 0,
    val transitionName: String,
    val screenName: String,
    val showEnlargeIcon: Boolean = true,
    override var backgroundResource: Int = 2131231050
) : ResultPageItem(backgroundResource)
