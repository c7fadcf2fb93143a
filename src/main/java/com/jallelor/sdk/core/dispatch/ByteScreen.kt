/*
 * Builds a screen that loads its content on its first resume and lays out its views and sets up
 * the camera on every resume. onResume sends the screen to dispatch, which keeps the per-instance
 * initialized flag and a pair of counters shared by all ByteScreen instances. loadContent always
 * runs before the first layoutViews, and setupCamera follows layoutViews. labelRes comes from
 * GlUtils.dispatch in the init block.
 */
package com.jallelor.sdk.core.dispatch

import android.content.Context
import com.jallelor.sdk.core.gl.GlUtils
import com.jallelor.sdk.core.publicshape.CameraCallbacks

class ByteScreen(
    context: Context,
    cameraCallbacks: CameraCallbacks,
) : BaseScreen(cameraCallbacks) {

    override fun onResume() {
        dispatch(arrayOf(this), 1636639690, -1636639690, System.identityHashCode(this))
    }

    private var initialized = false

    companion object {
        private var scratchResult: Int = 1
        private var scratchValue: Int = 0

        // Loads the content once, then lays out the views on every call.
        @JvmStatic
        fun dispatch(os: Array<Any?>, x: Int, y: Int, z: Int): Any? {
            val screen = os[0] as ByteScreen
            val state = scratchResult
            val common = state and 0x3b
            val shifted = ((state xor 0x3b) or common) shl 1
            val negated = -(common.inv() and (state or 0x3b))
            // shifted + negated equals 2 * (state or 0x3b) - (state xor 0x3b), which is state +
            // 0x3b, so from 1 this stores 60.
            scratchValue = ((shifted and negated) + (shifted or negated)) % 128
            if (!screen.initialized) {
                val sum = (state and 0x56) + (state or 0x56)
                // sum.inv() + 2 * sum is sum - 1, so 87 gives 86.
                scratchValue = (sum.inv() + (sum shl 1)) % 128
                screen.loadContent()
                screen.initialized = true
                // This replaces the two values above, so after the first load scratchValue is
                // scratchResult + 27.
                scratchValue = (scratchResult + 27) % 128
            }
            screen.layoutViews()
            screen.setupCamera()
            val value = scratchValue
            val diff = (value and 0x4d.inv()) or (value.inv() and 0x4d)
            val carry = (value and 0x4d) shl 1
            // This stores value + 0x4d, so 28 gives 105.
            scratchResult = ((diff xor carry) + ((carry and diff) shl 1)) % 128
            return null
        }
    }

    init {
        val intValue = GlUtils.dispatch(arrayOf<Any?>(context, 2131886097, 2131886085), -302864241, 302864241, 2131886097) as Int
        this.labelRes = intValue
    }
}
