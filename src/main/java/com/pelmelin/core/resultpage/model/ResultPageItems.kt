/*
 * Rewrites the background of each row that already has a non-zero one, so that runs of adjacent
 * backgrounded rows get separate first, middle and last values, and a lone row gets its own value.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep

@Keep
internal fun List<ResultPageItem>.setBackgrounds() {
    // Rows with backgroundResource 0 are skipped and split runs. Rewritten values stay non-zero,
    // so in-place updates never change a later row's neighbour checks.
    forEachIndexed { index, item ->
        if (item.backgroundResource != 0) {
            item.backgroundResource = if (
                index != 0
                && this[index - 1].backgroundResource != 0
            ) {
                if (
                    index != lastIndex
                    && this[index + 1].backgroundResource != 0
                ) {
                    // Both neighbours are backgrounded, so this row is in the middle of a run.
                    2131231049
                } else if (this[index - 1].backgroundResource == 0) {
                    2131231050
                } else {
                    // Only the previous row is backgrounded, so this row ends a run. For [x, x, 0]
                    // the row at index 1 lands here.
                    2131231048
                }
            } else if (
                index != lastIndex
                && this[index + 1].backgroundResource != 0
            ) {
                // Only the next row is backgrounded, so this row starts a run. For [x, x, 0] the
                // row at index 0 lands here.
                2131231051
            } else {
                // Neither neighbour is backgrounded, as for a single-element list.
                2131231050
            }
        }
    }
}

/** The form the result view models call: their pages are lists of result page rows. */
@Suppress("UNCHECKED_CAST")
@JvmName("setBackgroundsOfPage")
@Keep
internal fun setBackgrounds(items: List<Any>) = (items as List<ResultPageItem>).setBackgrounds()
