/*
 * Maps Header values to short wire strings and back through one dispatch entry that picks the
 * direction from the sum of two integer arguments. toWireName and fromWireName wrap their argument
 * in a one-element array and call dispatch, which routes to encodeMode or decodeMode. Both paths
 * read and rewrite the shared counters stateCache and stateSeed, so each call's parity checks
 * depend on the values left behind by earlier calls.
 */
package com.jallelor.sdk.core.mode

import com.jallelor.sdk.core.buffer.Header

/**
 * Bidirectional mapping between [Header] modes and their wire-format strings.
 */
object ModeCodec {
    private var stateCache = 1

    /**
     * Evaluates to 20 at class init: with stateCache 1, the inner difference is 38 - 19 = 19, then
     * -2 - 19 = -21, and inv gives 20.
     */
    private var stateSeed =
        (-2 - ((((stateCache or 0x12) shl 1) - (stateCache xor 0x12))).inv()) % 128

    // The counters only feed parity checks; stateSeed stays even, so none of the throws below fire.
    private fun decodeMode(args: Array<Any?>): Any? {
        // A null element stays null here, while a non-String element makes the cast throw
        // ClassCastException.
        val str = args[0].let { it as String? }
        // The sum of AND and OR equals stateSeed + 0x75, which is odd exactly when stateSeed is
        // even; from the initial 20 it gives 137, so stateCache becomes 9.
        val entry = (stateSeed and 0x75) + (stateSeed or 0x75)
        stateCache = entry % 128
        if (entry % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        if (str != null) {
            // A hash match alone is not enough; each case confirms with string equality and
            // otherwise only updates stateSeed before falling through to the VERIFY fallback.
            when (str.hashCode()) {
                -819951495 -> {
                    if (str == "verify") {
                        val common = stateCache and 0x69
                        val doubled = ((stateCache xor 0x69) or common) shl 1
                        val negated = -((stateCache or 0x69) and common.inv())
                        // next reduces to stateCache + 0x69; on a first call, where stateCache is
                        // 9, that is 114, which is even.
                        val next = ((doubled or negated) shl 1) - (negated xor doubled)
                        stateSeed = next % 128
                        if (next % 2 != 0) {
                            throw ArithmeticException("/ by zero")
                        }
                        return Header.VERIFY
                    }
                    stateSeed = ((stateCache xor 0x5f) + ((stateCache and 0x5f) shl 1)) % 128
                }

                -309016159 -> {
                    if (str == "id_match") {
                        val common = stateCache and 0x5d
                        val diff = (stateCache or 0x5d) and common.inv()
                        val carry = common shl 1
                        // Adding the AND and OR of the XOR part and the doubled common bits makes
                        // next equal stateCache + 0x5d.
                        val next = (diff and carry) + (diff or carry)
                        stateSeed = next % 128
                        if (next % 2 != 0) {
                            throw ArithmeticException("/ by zero")
                        }
                        return Header.ID_MATCH
                    }
                    val common = stateCache and 0x59
                    val merged = (stateCache xor 0x59) or common
                    stateSeed = (((common or merged) shl 1) - (merged xor common)) % 128
                }

                96665734 -> {
                    if (str == "enrol") {
                        // The new stateCache is stateSeed + 0x64 - 1, reduced mod 128; this path
                        // has no parity check.
                        stateCache =
                            ((stateSeed xor 0x64) + ((stateSeed and 0x64) shl 1) - 1) % 128
                        return Header.ENROL
                    }
                    stateCache =
                        ((stateSeed and 0x1e) + (stateSeed or 0x1e) - 1) % 128
                }
            }
        }

        // Null or unknown names fall back to VERIFY.
        val fallback = (stateSeed and 0x34) + (stateSeed or 0x34) - 1
        // fallback equals stateSeed + 0x34 - 1, so it is odd exactly when stateSeed is even.
        stateCache = fallback % 128
        if (fallback % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return Header.VERIFY
    }

    private fun encodeMode(args: Array<Any?>): Any? {
        // Requires a non-null Header in args[0]; anything else makes the cast throw.
        val header = args[0] as Header
        val masked = stateSeed and 0x41
        // As in decoding, entry equals stateSeed + 0x41, so the throw is skipped only when
        // stateSeed is even.
        val entry = masked + ((stateSeed xor 0x41) or masked)
        stateCache = entry % 128
        if (entry % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return when (header) {
            Header.VERIFY -> {
                val common = stateSeed and 0x37
                val diff = (stateSeed or 0x37) and common.inv()
                val carry = common shl 1
                stateCache = ((diff xor carry) + ((diff and carry) shl 1)) % 128
                "verify"
            }

            Header.ID_MATCH -> {
                stateCache = (((stateSeed or 0x6b) shl 1) - (stateSeed xor 0x6b)) % 128
                "id_match"
            }

            Header.ENROL -> {
                val low = stateCache and 0x3f
                // next reduces to stateCache + 0x3f; an odd result throws NullPointerException
                // instead of returning.
                val next = low - ((stateCache xor 0x3f) or low).inv() - 1
                stateSeed = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                "enrol"
            }
        }
    }

    /**
     * Decodes when [selector] and [offset] add up to 1 and encodes otherwise; [noise] does not affect the result.
     */
    @JvmStatic
    fun dispatch(args: Array<Any?>, selector: Int, offset: Int, noise: Int): Any? {
        val notOffset = offset.inv()
        val notSelector = selector.inv()
        val notNoise = noise.inv()
        // The bitwise terms cancel to selector + offset for any noise; with noise 0 they reduce to
        // 1966·selector - 983·offset, and adding 984·offset - 1965·selector leaves selector +
        // offset.
        val dispatchInfo =
            ((notSelector or offset).inv() or (notNoise or notSelector).inv()) * 983 +
                    (((notOffset or notNoise).inv() or notSelector) * -983 +
                            ((selector or notOffset) * 983 + (offset * 984 + selector * -1965)))

        // Only a sum of exactly 1 decodes; fromWireName passes -1996319859 + 1996319860 = 1, while
        // toWireName's pair sums to 0 and encodes.
        return when (dispatchInfo) {
            1 -> decodeMode(args)
            else -> encodeMode(args)
        }
    }


    /**
     * Converts a [Header] to its wire-format string (e.g. `"enrol"`).
     */
    @JvmStatic
    fun toWireName(header: Header): String =
        dispatch(
            arrayOf<Any?>(header),
            selector = -1148523676,
            offset = 1148523676,
            noise = System.currentTimeMillis().toInt()
        ) as String


    /**
     * Converts a wire-format string back to a [Header].
     *
     * @param wireName One of `"enrol"`, `"verify"`, or `"id_match"`; null or any other value yields [Header.VERIFY].
     */
    @JvmStatic
    fun fromWireName(wireName: String?): Header =
        dispatch(arrayOf<Any?>(wireName),
            selector = -1996319859,
            offset = 1996319860,
            noise = System.currentTimeMillis().toInt()) as Header
}
