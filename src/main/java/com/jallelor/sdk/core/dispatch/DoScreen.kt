/*
 * Builds a screen whose first resume sets the label, sets up and shows the content and starts
 * animation, and whose later resumes hide content, release resources and update state. onResume
 * passes the screen to dispatch, which hands it to initialize. The first path returns early, so
 * the hide, release and update steps never run on the resume that performed the setup. Two
 * counters in the companion are shared by all DoScreen instances, and labelRes is read from
 * GlUtils.dispatch in the init block.
 */
package com.jallelor.sdk.core.dispatch

import android.content.Context
import com.jallelor.sdk.core.gl.GlUtils
import com.jallelor.sdk.core.publicshape.CameraCallbacks
import com.jallelor.sdk.core.publicshape.StateHolder

class DoScreen(
    context: Context,
    cameraCallbacks: CameraCallbacks,
) : BaseScreen(cameraCallbacks) {

    override fun onResume() {
        dispatch(arrayOf(this), 726135941, -726135941, System.identityHashCode(this))
    }

    private var initialized = false

    /**
     * Created before the init block runs, and first used on the first resume.
     */
    private val helper = StateHolder()

    companion object {
        private var scratchResult: Int = 1
        // Companion properties start in declaration order, so this reads 1 and starts at 48.
        private var scratchValue: Int = (scratchResult + 47) % 128

        @JvmStatic
        fun dispatch(os: Array<Any?>, x: Int, y: Int, z: Int): Any? = initialize(os)

        // First call sets everything up; later calls hide, release and update.
        private fun initialize(os: Array<Any?>): Any? {
            val screen = os[0] as DoScreen
            val g = scratchValue
            // This is g + 0x1f, so 48 gives 79, which is odd.
            val sum = (g and 0x1f) + (g or 0x1f)
            scratchResult = sum % 128
            if (sum % 2 == 0) {
                val wasInitialized = screen.initialized
                throw NullPointerException()
            }
            if (!screen.initialized) {
                // labelRes is given to the helper before any view setup.
                screen.helper.setLabel(screen.labelRes)
                screen.setupViews()
                screen.showContent()
                screen.startAnimation()
                screen.initialized = true
                val result = scratchResult
                val next = ((result and 0x67.inv()) or (result.inv() and 0x67)) + ((result and 0x67) shl 1)
                // This step adds 0x67, so 79 + 103 = 182 and scratchValue becomes 54.
                scratchValue = next % 128
                if (next % 2 != 0) {
                    val q = 43 / 0
                }
                return null
            }
            screen.hideContent()
            screen.releaseResources()
            screen.updateState()
            val value = scratchResult
            val common = value and 0x7d
            val shifted = ((value xor 0x7d) or common) shl 1
            val negated = -((value or 0x7d) and common.inv())
            // Both halves reduce to value + 0x7d, so 85 gives 210 and scratchValue becomes 82.
            val idx = ((shifted or negated) shl 1) - (negated xor shifted)
            scratchValue = idx % 128
            if (idx % 2 != 0) {
                val q = 47 / 0
            }
            return null
        }
    }

    /**
     * This runs after BaseScreen's constructor and after helper is created, so labelRes is set
     * before onResume can use it.
     */
    init {
        val intValue = GlUtils.dispatch(arrayOf<Any?>(context, 2131886097, 2131886082), -302864241, 302864241, 2131886097) as Int
        this.labelRes = intValue
    }
}
