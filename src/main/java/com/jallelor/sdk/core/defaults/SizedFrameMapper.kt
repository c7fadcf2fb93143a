/*
 * Pairs a CodecSelection with a Size, returning both exactly as given with no mapping or checks.
 */
package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.exception.CodecSelection

internal class SizedFrameMapper {
    suspend operator fun invoke(frame: CodecSelection, size: Size): Pair<CodecSelection, Size> {
        return Pair(frame, size)
    }
}
