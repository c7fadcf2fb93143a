/*
 * Resolves a resource id from the context when built and, on each reset, runs setup() through the
 * companion's fork, which also steps two counters shared by every instance of the class.
 */
package com.jallelor.sdk.core.dispatch

import android.content.Context
import com.jallelor.sdk.core.gl.GlUtils
import com.jallelor.sdk.core.publicshape.CameraCallbacks
import org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2

class ButtonResourceHolder(context: Context, callbacks: CameraCallbacks) : BaseScreen(callbacks) {

    init {
        // The lookup result is cast to Int, so construction fails if resolveResource returns
        // anything else.
        resolvedResId = GlUtils.resolveResource(arrayOf<Any?>(context, 2131886096, 2131886084), -302864241, 302864241, 2131886096) as Int
    }

    override fun reset() {
        // fork only reads os[0]; the three key arguments are not used by it.
        fork(arrayOf<Any?>(this), -1378099817, 1378099817, System.identityHashCode(this))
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
            val holder = os[0] as ButtonResourceHolder
            val value = lastValue
            val masked = value and 77
            stateCounter = a_2.z(masked, ((value xor 77) or masked).inv(), 1, 128)
            holder.setup()
            lastValue = (stateCounter + 91) % 128
            return null
        }
    }
}
