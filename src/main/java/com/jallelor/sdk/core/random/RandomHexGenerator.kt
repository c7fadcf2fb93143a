/*
 * Produces hexadecimal strings and string sets through two dispatchers, each choosing an operation
 * from the sum of two integer keys that every public wrapper passes. HexHelpers' wrappers reach
 * random hex digits, a small random negative number, a number computed from two ints, or a
 * reflective call whose result is lowercased. The companion's transformSet returns a non-empty set
 * unchanged and turns an empty one into a one-element set of random hex.
 */
package com.jallelor.sdk.core.random

import com.jallelor.sdk.core.liveness.MethodCache
import java.lang.reflect.Method
import java.util.Locale
import kotlin.random.Random

abstract class RandomHexGenerator {
    object HexHelpers {
        @JvmStatic
        fun randomHexLong(length: Int): String = dispatchCall(arrayOf(length), -53515667, 53515668, length) as String

        @JvmStatic
        fun timeSeededHex(): String = dispatchCall(emptyArray(), -791154096, 791154098, System.currentTimeMillis().toInt()) as String

        @JvmStatic
        fun seededString(seed: String): String = dispatchCall(arrayOf(seed), -1170483235, 1170483235, System.currentTimeMillis().toInt()) as String

        @JvmStatic
        fun randomHexPair(length: Int, offset: Int): String = dispatchCall(arrayOf(length, offset), -1419279246, 1419279249, length) as String

        // The operation is chosen by the sum of the two keys.
        @JvmStatic
        fun dispatchCall(args: Array<Any?>, xorKey: Int, andKey: Int, initSeed: Int): Any? {
            return when (xorKey + andKey) {
                1 -> buildHexString(args)
                // nextInt's upper bound is exclusive, so the number lies in -20..-2 and prints as
                // eight two's-complement digits, e.g. -20 gives ffffffec.
                2 -> Integer.toHexString(Random.Default.nextInt(-20, -1))
                3 -> {
                    val input1 = args[0] as Int
                    val input2 = args[1] as Int
                    Integer.toHexString(input1 * 20 + input2)
                }
                else -> string(args)
            }
        }

        private fun buildHexString(args: Array<Any?>): Any? {
            val length = args[0] as Int
            // One random hex digit per place, so the string is length long.
            return (1..length).joinToString("") { Integer.toHexString(Random.Default.nextInt(16)) }
        }

        // Calls the "byte" method of a reflectively loaded singleton and lowercases its result.
        private fun string(args: Array<Any?>): Any? {
            val input = args[0] as String
            // INSTANCE is read as a static field, hence get(null).
            val instance = (MethodCache.lookupClass(32, 40336.toChar(), 406) as Class<*>).getField("INSTANCE").get(null)
            val result = try {
                val cache = MethodCache.cache
                // The method is resolved once and stored under a fixed key, so later calls skip
                // getMethod.
                var method = cache[-1213762908]
                if (method == null) {
                    method = (MethodCache.lookupClass(32, 40336.toChar(), 406) as Class<*>).getMethod("byte", String::class.java)
                    cache[-1213762908] = method
                }
                (method as Method).invoke(instance, input)
            } catch (e: Throwable) {
                // Reflection wraps the callee's exception in InvocationTargetException; rethrowing
                // its cause surfaces the original, while errors without a cause pass through
                // unchanged.
                throw e.cause ?: e
            }
            // Locale.ROOT keeps lowercasing independent of the default locale.
            return (result as String).lowercase(Locale.ROOT)
        }
    }

    companion object {
        @JvmField
        val Instance: HexHelpers = HexHelpers

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun transformSet(set: Set<String>, value: Int): Set<String> {
            // Keys sum to 0, so this always reaches selectSet.
            return dispatchOperation(arrayOf(set, value), 162324805, -162324805, value) as Set<String>
        }

        @JvmStatic
        fun dispatchOperation(args: Array<Any?>, xorKey: Int, andKey: Int, initSeed: Int): Any? {
            return if (xorKey + andKey == 1) {
                val value = args[0] as Int
                val offset = value * 20
                // Value 3 gives offset 60 and a number in 43..58, printed as 2b to 3a.
                val rand = Random.Default.nextInt(offset - 17, offset - 1)
                Integer.toHexString(rand.toInt())
            } else {
                selectSet(args)
            }
        }

        // Falls back to a single random hex string when the set is empty.
        @Suppress("UNCHECKED_CAST")
        private fun selectSet(args: Array<Any?>): Set<String> {
            val set = args[0] as Set<String>
            val value = args[1] as Int
            val isEmpty = set.isEmpty()
            if (isEmpty) {
                // Keys sum to 1, so the fallback element comes from the range branch above.
                return setOf(dispatchOperation(arrayOf(value), -1500548121, 1500548122, value) as String)
            }
            return set
        }

        private fun randomHexForValue(value: Int): String {
            // Uses the same sum-1 branch as the empty-set fallback.
            return dispatchOperation(arrayOf(value), -1500548121, 1500548122, value) as String
        }
    }
}
