/*
 * Writes the current value of a sent-byte counter into a telemetry block. populate and fillPayload
 * both pass the instance and block to the companion dispatch, each with its own key pair. dispatch
 * computes an integer from the pair and the identity hash. If the result is exactly 1 it runs
 * writeSentBytes; otherwise it calls itself again with fillPayload's key pair. writeSentBytes gets
 * an AtomicInteger through Counter.dispatch and stores its current int.
 */
package com.jallelor.sdk.core.telemetry

import com.jallelor.sdk.core.json2.ProviderSource
import com.jallelor.sdk.core.state2.Counter
import com.jallelor.sdk.core.state2.Holder
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

/**
 * Reports the sent-byte total under "total_sent_bytes". With no Counter in the holder,
 * the key is left out.
 */
internal class TotalSentBytesReport(propertyRegistry: Holder<Counter>) : ProviderSource<Counter>("total_sent_bytes", propertyRegistry) {
    private fun fillPayload(jsonObject: JSONObject) {
        dispatch(
            arrayOf(this, jsonObject),
            243272037,
            -243272036,
            System.identityHashCode(this)
        )
    }
    companion object {

        @JvmStatic
        private fun writeSentBytes(params: Array<Any?>): Any? {
            val self = (params[0] as TotalSentBytesReport)
            val jsonObject = (params[1] as JSONObject)
            val tmpProps = self.readProvider()
            val counter = tmpProps.value
            counter?.let {
                // Counter.dispatch returns Any?, so the cast fails with an exception if it returns
                // null or another type. get() only reads the value, so reporting leaves the
                // running total unchanged.
                jsonObject.put(self.name, (Counter.dispatch(arrayOf<Any?>(it), 1532077050, -1532077049, System.identityHashCode(it)) as AtomicInteger).get())
            }
            
            return null
        }

        // Routes the call to the entry point selected by the key pair
        @JvmStatic
        fun dispatch(params: Array<Any?>, first: Int, second: Int, identity: Int): Any? {
            val notIdentity = identity.inv()
            val notSecond = second.inv()
            // The products and sums use wrapping Int arithmetic, and only a total of exactly 1
            // reaches writeSentBytes.
            if (((first or notSecond).inv() or (notSecond or notIdentity).inv()) * 859 +
                (((identity or (first.inv() or notSecond)).inv() or (notIdentity or first).inv()) * 859 +
                ((first or identity) * -859 +
                (second * -858 + first * 860))) != 1) {
                val self = (params[0] as TotalSentBytesReport)
                // The same instance and block are repacked, with the block cast as nullable, and
                // this branch returns null instead of the nested call's result.
                dispatch(arrayOf(self, params[1] as JSONObject?), 243272037, -243272036, System.identityHashCode(self))
                return null
            }
            return writeSentBytes(params)
        }
    }
    /**
     * populate is the override of ProviderSource's method. Its key pair differs from
     * fillPayload's, so the branch taken is decided by dispatch's evaluation of this pair.
     */
    override fun populate(block: JSONObject) {
        dispatch(
            arrayOf(this, block),
            -1967667148,
            1967667148,
            System.identityHashCode(this)
        )
    }
}
