/*
 * Builds a screen that sets up its views on a resume and updates its state on every resume.
 * onResume passes the screen to dispatch, which hands it to applyUpdate. Whether the initialized
 * flag is set after setupViews depends on the parity of a counter shared by all CaseScreen
 * instances, so setupViews can run on more than one resume. labelRes is filled from
 * GlUtils.dispatch in the init block.
 */
package com.jallelor.sdk.core.dispatch

import android.content.Context
import com.jallelor.sdk.core.gl.GlUtils
import com.jallelor.sdk.core.publicshape.CameraCallbacks

class CaseScreen(
    context: Context,
    cameraCallbacks: CameraCallbacks,
) : BaseScreen(cameraCallbacks) {

    override fun onResume() {
        dispatch(arrayOf(this), -1111158334, 1111158334, System.identityHashCode(this))
    }

    private var initialized = false

    companion object {
        private var scratchResult: Int = 1
        private var scratchValue: Int = 0

        @JvmStatic
        fun dispatch(os: Array<Any?>, x: Int, y: Int, z: Int): Any? {
            return applyUpdate(os)
        }

        // Sets up the views once, then updates the state on every call.
        private fun applyUpdate(os: Array<Any?>): Any? {
            val screen = os[0] as CaseScreen
            val state = scratchValue
            val common = state and 5
            val mixed = -(-((state xor 5) or common))
            // The seed is state + 5, so from 0 it is 5 and the odd branch continues.
            val seed = (common and mixed) + (mixed or common)
            val reduced = seed % 128
            scratchResult = reduced
            if (seed % 2 == 0) {
                val wasInitialized = screen.initialized
                throw NullPointerException()
            }
            if (!screen.initialized) {
                val shared = reduced and 0x61
                // shared plus (reduced or 0x61) is reduced + 0x61, so 5 gives 102.
                val next = shared + ((reduced xor 0x61) or shared)
                scratchValue = next % 128
                // With 102, which is even, the else branch runs and the flag becomes true; an odd
                // value leaves the flag false, so setupViews runs again on the next resume.
                if (next % 2 != 0) {
                    screen.setupViews()
                    screen.initialized = false
                } else {
                    screen.setupViews()
                    screen.initialized = true
                }
            }
            screen.updateState()
            // On the first call this is 5 + 23 = 28; a second call gives seed 33 and then 56.
            val last = scratchResult + 23
            scratchValue = last % 128
            if (last % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }
    }

    init {
        val intValue = GlUtils.dispatch(arrayOf<Any?>(context, 2131886097, 2131886087), -302864241, 302864241, 2131886097) as Int
        this.labelRes = intValue
    }
}
