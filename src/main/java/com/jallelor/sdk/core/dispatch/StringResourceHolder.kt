/*
 * Resolves a resource id when built and, on reset, calls release() through the companion's fork
 * until the instance's flag is set, while stepping counters shared by every instance.
 */
package com.jallelor.sdk.core.dispatch

import android.content.Context
import com.jallelor.sdk.core.gl.GlUtils
import com.jallelor.sdk.core.publicshape.CameraCallbacks

class StringResourceHolder(context: Context, callbacks: CameraCallbacks) : BaseScreen(callbacks) {

    // Set once release() has run
    private var initialized = false

    init {
        resolvedResId = GlUtils.resolveResource(arrayOf<Any?>(context, 2131886097, 2131886088), -302864241, 302864241, 2131886097) as Int
    }

    override fun reset() {
        fork(arrayOf<Any?>(this), 149577290, -149577290, System.identityHashCode(this))
    }

    // The counters only feed the scrambled arithmetic around the real calls
    companion object {
        private var stateCounter: Int = 1
        private var lastValue: Int = 0

        fun fork(
            os: Array<Any?>,
            p1: Int,
            p2: Int,
            p3: Int,
        ): Any? {
            val holder = os[0] as StringResourceHolder
            stateCounter = (lastValue + 69) % 128
            // release() runs on every reset while the flag is false; the flag becomes true only
            // when next is even, so an odd next leaves it false and the following reset calls
            // release() again.
            if (!holder.initialized) {
                // next equals stateCounter + 115: from lastValue 0, stateCounter is 69 and next is
                // 184, which is even, so lastValue becomes 56.
                val next = (stateCounter and 115) - ((stateCounter xor 115) or (stateCounter and 115)).inv() - 1
                lastValue = next % 128
                holder.initialized = if (next % 2 == 0) {
                    holder.release()
                    true
                } else {
                    holder.release()
                    false
                }
            }
            val current = lastValue
            val sum = (current and 66) + (current or 66)
            // inv of sum plus twice sum is sum - 1; with lastValue 56, sum is 122 and stateCounter
            // becomes 121.
            stateCounter = (sum.inv() + (sum shl 1)) % 128
            return null
        }
    }
}
