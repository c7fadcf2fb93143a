/*
 * Keeps a hash of every data chunk passed to transform. On the call marked complete, it folds
 * those hashes and the text into one digest and hands that digest to a method looked up by
 * reflection. Calls before that return their data unchanged. A separate counter sums every amount
 * given to setTimeout.
 */
package com.jallelor.sdk.core.timing

import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.jallelor.sdk.core.animation3.ByteTransform
import com.jallelor.sdk.core.animation3.Sha256Helper
import com.jallelor.sdk.core.liveness.MethodCache
import com.jallelor.sdk.core.session.SessionException
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets

class ChunkAccumulator : Codec {
    private val chunks: MutableList<ByteArray> = ArrayList()
    private var total: Long = 0

    /**
     * Any failure from the hash helper is rethrown as a SessionException.
     */
    private fun copyChunk(data: ByteArray): ByteArray {
        try {
            return Sha256Helper.hash(data)
        } catch (e: Exception) {
            throw SessionException(e)
        }
    }

    override fun transform(data: ByteArray, complete: Boolean, text: String): ByteArray {
        chunks.add(copyChunk(data))
        // An incomplete call only records its hash and returns the input as it came.
        if (!complete) {
            return data
        }
        val combined = ByteTransform.transformWithList(text.toByteArray(StandardCharsets.UTF_8), chunks)
        val digest = copyChunk(combined)
        val result = try {
            // The target method is resolved once and kept in the shared cache under a fixed key.
            val cache = MethodCache.cache
            var cached = cache[1069376380]
            if (cached == null) {
                cached = (MethodCache.resolveClass(
                    34 - (ViewConfiguration.getTapTimeout() shr 16),
                    (21348 - TextUtils.indexOf("", "", 0, 0)).toChar(),
                    View.resolveSize(0, 0) + 337
                ) as Class<*>).getMethod("int", ByteArray::class.java, ByteArray::class.java, String::class.java)
                cache[1069376380] = cached
            }
            (cached as Method).invoke(null, data, digest, text)
        } catch (e: Throwable) {
            // Reflection wraps the invoked method's own exception, so its cause is rethrown; any
            // other failure propagates unchanged.
            throw e.cause ?: e
        }
        return result as ByteArray
    }

    override fun getTimeout(): Long {
        return this.total
    }

    /**
     * This adds to the total rather than replacing it, so 100 then 50 makes getTimeout return 150.
     */
    override fun setTimeout(amount: Long) {
        this.total += amount
    }
}
