/*
 * Builds a screen whose first resume performs setup and wires listeners, and whose later resumes
 * do nothing else. onResume passes the screen to dispatch, which hands it to setUpOnce. The
 * per-instance initialized flag guards the setup, while the two counters in the companion are
 * shared by all BreakScreen instances. The init block sets labelRes, inherited from BaseScreen,
 * from the value GlUtils.dispatch returns.
 */
package com.jallelor.sdk.core.dispatch

import android.content.Context
import com.jallelor.sdk.core.gl.GlUtils
import com.jallelor.sdk.core.publicshape.CameraCallbacks

class BreakScreen(
    context: Context,
    cameraCallbacks: CameraCallbacks,
) : BaseScreen(cameraCallbacks) {

    override fun onResume() {
        dispatch(arrayOf(this), -2125236146, 2125236146, System.identityHashCode(this))
    }

    /**
     * This is declared above the init block, so it is already false when the constructor finishes.
     */
    private var initialized = false

    companion object {
        private var scratchResult: Int = 1
        private var scratchValue: Int = 0

        @JvmStatic
        fun dispatch(os: Array<Any?>, x: Int, y: Int, z: Int): Any? {
            // The key arguments are ignored here, so any key reaches setUpOnce.
            return setUpOnce(os)
        }

        // Runs the one-time setup on the first call only.
        private fun setUpOnce(os: Array<Any?>): Any? {
            val screen = os[0] as BreakScreen
            val state = scratchResult
            // xor plus twice the and is state + 0x3d, so from 1 this stores 62.
            scratchValue = ((state xor 0x3d) + ((state and 0x3d) shl 1)) % 128
            if (!screen.initialized) {
                val common = state and 0x17
                val mixed = -(-((state xor 0x17) or common))
                // This sum is state + 0x17, which is 24 on the first call.
                val sum = (common xor mixed) + ((mixed and common) shl 1)
                scratchValue = sum % 128
                val parity = sum % 2
                screen.setupViews()
                screen.bindListeners()
                // The flag is set only after both calls return, so if either one throws, the next
                // resume runs the setup again.
                screen.initialized = true
            }
            val value = scratchValue
            // (value and 0x3e) + (value or 0x3e) is value + 0x3e, so j2 is value + 61, and 24
            // gives 85.
            val j2 = (value and 0x3e) + (value or 0x3e) - 1
            scratchResult = j2 % 128
            if (j2 % 2 == 0) {
                val trap = 65 / 0
            }
            return null
        }
    }

    init {
        val intValue = GlUtils.dispatch(arrayOf<Any?>(context, 2131886097, 2131886089), -302864241, 302864241, 2131886097) as Int
        this.labelRes = intValue
    }
}
