/*
 * Declares a contract that handles one frame given a FrameSource, an alignment-point count and a
 * sharpness value. DispatchHelper packs a dispatcher and its source into an array and sends them
 * to dispatchEncoded, which unpacks them and chooses the point count.
 */
package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.camera2.FrameSource

interface Dispatcher {
    fun dispatch(
        frameSource: FrameSource,
        faceAlignmentPoints: Int,
        faceSharpness: Long
    ): Boolean

    companion object Singleton {
        private var mask: Int = 0
        private var stateSeed: Int = 1

        init {
            val previousSeed: Int = stateSeed
            val baseSeed: Int = previousSeed and 85
            val bitFlip: Int = previousSeed xor 85
            val intermediateSeed: Int = bitFlip or baseSeed
            val previousMask: Int = (baseSeed or intermediateSeed) shl 1
            val bitMask: Int = previousMask - (intermediateSeed xor baseSeed)
            // Traced from stateSeed 1: baseSeed 1, bitFlip 84, intermediateSeed 85, previousMask
            // 170, bitMask 170 - 84 = 86, so mask becomes 86.
            mask = bitMask % 128
        }
    }

    object DispatchHelper {
        private var state: Int = 1

        private var mask: Int = 0

        @JvmStatic
        fun dispatchEncoded(
            args: Array<Any?>,
            key: Int,
            keyHash: Int,
            seed: Int
        ): Any? {
            // args must hold a Dispatcher at index 0 and a FrameSource at index 1, or the casts
            // throw ClassCastException; key, keyHash and seed are not read.
            val safeState: Dispatcher = args[0] as Dispatcher
            val currentSource: FrameSource = args[1] as FrameSource
            val tempValue: Int = mask
            // This object's mask is only read and stays 0, so updatedValue is 63, state becomes 63
            // and the odd branch passes 10 points with sharpness 1000.
            val updatedValue: Int = tempValue + 63
            state = updatedValue % 128
            return safeState.dispatch(
                currentSource,
                if (updatedValue % 2 == 0) 122 else 10,
                1_000L
            )
        }

        @JvmStatic
        fun dispatchTimed(
            me: Dispatcher,
            source: FrameSource
        ): Boolean {
            val key1: Int = -1_582_270_448
            val key2: Int = 1_582_270_448
            val timestamp: Int = System.currentTimeMillis().toInt()
            val arr: Array<Any?> = arrayOf(me, source)
            return dispatchEncoded(arr, key1, key2, timestamp) as Boolean
        }
    }
}
