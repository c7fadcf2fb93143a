/*
 * Holds one face capture record with value equality over its constructor fields, while a shared
 * counter stamps each new instance with its creation order.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.RectF
import com.jallelor.sdk.core.state.FaceResult

internal class CaptureState(
    val type: FaceResult.Face,
    val bounds: RectF,
    @JvmField var owner: com.jallelor.sdk.core.checks.CaptureState,
    val index: Int,
    val enabled: Boolean,
    val depth: Int,
) {

    /**
     * Serial number to track the creation order of instances.
     */
    val origin = counter++

    companion object {
        // Read and incremented once per construction, and shared by every instance.
        @JvmField
        var counter = 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The origin serial is left out, so records made at different times can still be equal.
        if (other !is CaptureState) return false
        return type == other.type &&
                bounds == other.bounds &&
                owner === other.owner &&
                index == other.index &&
                enabled == other.enabled &&
                depth == other.depth
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (bounds.hashCode())
        // Reassigning owner changes this hash.
        result = 31 * result + (owner.hashCode())
        result = 31 * result + index
        result = 31 * result + (if (enabled) 1 else 0)
        result = 31 * result + depth
        return result
    }

    override fun toString(): String {
        return "do(byte=$type, for=$bounds, else=$owner, if=$index, new=$enabled, do=$depth)"
    }

}
