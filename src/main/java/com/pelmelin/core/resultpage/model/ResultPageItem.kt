package com.pelmelin.core.resultpage.model

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

/**
 * A row of a result page. Its background (0 for none) shapes the rounded group of rows it belongs
 * to; see setBackgrounds.
 */
@Keep
abstract class ResultPageItem(@DrawableRes open var backgroundResource: Int = 0)
