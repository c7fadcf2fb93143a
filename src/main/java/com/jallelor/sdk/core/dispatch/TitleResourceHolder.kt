/*
 * Resolves a resource id when built; reset only runs fork, which rewrites the shared lastValue and
 * calls nothing on the instance.
 */
package com.jallelor.sdk.core.dispatch

import android.content.Context
import com.jallelor.sdk.core.gl.GlUtils
import com.jallelor.sdk.core.publicshape.CameraCallbacks

class TitleResourceHolder(context: Context, callbacks: CameraCallbacks) : BaseScreen(callbacks) {

    init {
        resolvedResId = GlUtils.resolveResource(arrayOf<Any?>(context, 2131886097, 2131886086), -302864241, 302864241, 2131886097) as Int
    }

    override fun reset() {
        fork(arrayOf<Any?>(this), 1303275470, -1303275470, System.identityHashCode(this))
    }

    // The counters only feed the scrambled arithmetic; reset has no other effect
    companion object {
        private var stateCounter: Int = 1
        private var lastValue: Int = 0

        fun fork(
            os: Array<Any?>,
            p1: Int,
            p2: Int,
            p3: Int,
        ): Any? {
            os[0] as TitleResourceHolder
            val value = stateCounter
            val doubled = ((value xor 29) or (value and 29)) shl 1
            val negated = -((value.inv() and 29) or (value and 29.inv()))
            // The steps add up to stateCounter + 29: with stateCounter 1, doubled is 58 and
            // negated is -28, giving 30. Nothing here writes stateCounter, so each reset leaves
            // lastValue at 30.
            lastValue = ((doubled and negated) + (negated or doubled)) % 128
            return null
        }
    }
}
