/*
 * Declares a sealed event type whose only case, Found, carries a frame source, a flag, a count and
 * optional bounds.
 */
package com.jallelor.sdk.core.state

import android.graphics.RectF
import com.jallelor.sdk.core.camera2.FrameSource

sealed class events {

    data class Found(
        val source: FrameSource,
        val flagged: Boolean,
        val count: Int,
        val bounds: RectF? = null
    ) : events() {
        /**
         * Labels fields as do, int, for and if instead of their property names; a missing bounds
         * prints as null.
         */
        override fun toString() = "new(do=$source, int=$flagged, for=$count, if=$bounds)"
    }

}
