/*
 * Resolves a resource id when built and routes both reset and isValid through one companion fork,
 * whose key arguments choose between performReset and checkValid. performReset runs setup() and
 * verify() on every call and attach(), bind() and start() only on the first call per instance.
 * checkValid steps counters shared by every instance and answers true.
 */
package com.jallelor.sdk.core.dispatch

import android.content.Context
import com.jallelor.sdk.core.gl.GlUtils
import com.jallelor.sdk.core.publicshape.CameraCallbacks
import org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2

class ValidatedResourceHolder(context: Context, callbacks: CameraCallbacks) : BaseScreen(callbacks) {

    // Set once attach(), bind() and start() have run
    private var initialized = false

    init {
        resolvedResId = GlUtils.resolveResource(arrayOf<Any?>(context, 2131886096, 2131886083), -302864241, 302864241, 2131886096) as Int
    }

    override fun reset() {
        fork(arrayOf<Any?>(this), 1611376745, -1611376744, System.identityHashCode(this))
    }

    override fun isValid(): Boolean {
        // The Boolean cast needs these keys to reach checkValid, since performReset returns null.
        return fork(arrayOf<Any?>(this), -773755759, 773755759, System.identityHashCode(this)) as Boolean
    }

    // The counters only feed the scrambled arithmetic around the real calls
    companion object {
        private var stateCounter: Int = 1
        private var lastValue: Int = 0

        // The key arguments pick which implementation runs
        fun fork(
            os: Array<Any?>,
            p1: Int,
            p2: Int,
            p3: Int,
        ): Any? {
            val notP2 = p2.inv()
            val notP3 = p3.inv()
            // A weighted sum of bitwise terms over the keys; any value other than 1 sends the call
            // to checkValid, exactly 1 to performReset.
            return if (((p1 or p3).inv() or (p1.inv() or notP3).inv() or (p2 or p3).inv()) * 831
                + ((notP2 or p1 or p3).inv() * -1662 + (((notP2 or notP3).inv() or (p1 or p2 or p3).inv()) * -831 + (p2 * 832 + p1 * -830))) != 1)
               checkValid(os)
            else
               performReset(os)
        }

        private fun performReset(
            os: Array<Any?>,
            ): Any? {

            val holder = os[0] as ValidatedResourceHolder
            val value = lastValue
            stateCounter = a_2.z((value and 39.inv()) or (value.inv() and 39), ((value and 39) shl 1).inv(), 1, 128)
            holder.setup()
            holder.verify()
            // The flag makes attach(), bind() and start() run once per instance, in that order,
            // while setup() and verify() run on every reset.
            if (holder.initialized.not()) {
                stateCounter = (lastValue + 51) % 128
                holder.attach()
                holder.bind()
                holder.start()
                holder.initialized = true
                val counter = stateCounter
                val masked = counter and 125
                val combined = (counter xor 125) or masked
                // The masked terms add up to counter + 125, reduced modulo 128.
                lastValue = ((masked and combined) + (combined or masked)) % 128
            }
            val current = lastValue
            val low = current and 61
            val high = current or 61
            // sum is current + 61, since (a and b) + (a or b) equals a + b.
            val sum = (low and high) + (high or low)
            stateCounter = sum % 128
            if (sum % 2 == 0) { 75 / 0 }
            return null
        }

        private fun checkValid(
            os: Array<Any?>,
            ): Any? {
            val holder = os[0] as ValidatedResourceHolder
            val value = stateCounter
            val masked = value and 65
            // The terms add to stateCounter + 65: from the starting stateCounter 1, lastValue
            // becomes 66 and then stateCounter becomes 5.
            lastValue = (masked + ((value xor 65) or masked)) % 128
            val next = lastValue + 67
            stateCounter = next % 128
            if (next % 2 == 0) { throw NullPointerException() }
            return true
        }
    }
}
