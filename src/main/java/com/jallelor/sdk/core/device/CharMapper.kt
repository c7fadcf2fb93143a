/*
 * Turns an integer code into a one-character string through a static dispatch. Both instance entry
 * points pack the receiver and an argument into an array and pass three key integers, and dispatch
 * picks a handler from those keys. The handlers read os[0] and os[1] and also advance two
 * companion counters that every call and every CharMapper instance share. charToCharSequence gets
 * its result by calling dispatch again with the same key charSequenceOf uses.
 */
package com.jallelor.sdk.core.device


internal class CharMapper : (Any?) -> Any? {
    /**
     * The key pair is a value and its negation, and i is passed both as the argument and as z.
     */
    fun charSequenceOf(i: Int): CharSequence = dispatch(arrayOf(this, i), -1340755621, 1340755621, i) as CharSequence

    override fun invoke(x: Any?): Any? = dispatch(arrayOf(this, x), -295270673, 295270674, System.identityHashCode(this))

    companion object {
        // Both counters are reduced with % 128, which in Kotlin keeps the sign of a negative
        // operand.
        private var scratchValue: Int = 0
        private var scratchResult: Int = 1

        @JvmField
        val INSTANCE = CharMapper()

        init {
            val state = scratchValue
            // These lines add state and 0x65: with state 0, diff is 101 and carry 0, so next is
            // 202 - 101 = 101.
            val common = state and 0x65
            val diff = (state or 0x65) and common.inv()
            val carry = common shl 1
            val next = ((diff or carry) shl 1) - (diff xor carry)
            scratchResult = next % 128
            if (next % 2 == 0) {
                val trap = 79 / 0
            }
        }

        // Routes to the String or the CharSequence handler depending on the key arguments.
        @JvmStatic
        fun dispatch(os: Array<Any?>, x: Int, y: Int, z: Int): Any? {
            // When y is -x, the y * 530 and x * 530 terms cancel, so the choice rests on the
            // bitwise terms in x, y and z and the constant 1058.
            if (((x or z).inv() or y.inv()) * 529 + (((z.inv() or x).inv() or (x or y).inv()) * 529 + (y * 530 + (x * 530 + 1058))) != 1) {
                return charToString(os)
            }
            return charToCharSequence(os)
        }

        private fun charToString(os: Array<Any?>): Any? {
            val mapper = os[0] as CharMapper?
            val code = (os[1] as Number).toInt()
            val state = scratchValue
            // This is state + 0x63 written as xor plus twice the and, so from 0 it stores 99.
            scratchResult = (((state and 0x63.inv()) or (state.inv() and 0x63)) - (((state and 0x63) shl 1).inv()) - 1) % 128
            // toChar keeps the low 16 bits of code, so 65 gives "A".
            val result = code.toChar().toString()
            val value = scratchResult
            val common = value and 0x59
            // common plus (value or 0x59) equals value + 0x59, so 99 becomes 188 and scratchValue
            // becomes 60.
            val next = common - (-(-((value xor 0x59) or common))).inv() - 1
            scratchValue = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return result
        }

        private fun charToCharSequence(os: Array<Any?>): Any? {
            val mapper = os[0] as CharMapper?
            val arg = os[1]
            val state = scratchValue
            val common = state and 0x37
            val diff = (state or 0x37) and common.inv()
            val carry = common shl 1
            // diff plus carry is state + 0x37, so from 0 the sum is 55.
            val sum = (diff and carry) + (diff or carry)
            scratchResult = sum % 128
            val parity = sum % 2
            val code = (arg as Number).toInt()
            if (parity == 0) {
                dispatch(arrayOf(mapper, code), -1340755621, 1340755621, code) as CharSequence
                throw NullPointerException()
            }
            val sequence = dispatch(arrayOf(mapper, code), -1340755621, 1340755621, code) as CharSequence
            // This reads scratchResult after the nested dispatch, so the counter the nested
            // handler wrote feeds this step.
            val a = scratchResult
            val shared = a and 0x69
            val rest = (a or 0x69) and shared.inv()
            val doubled = -(-(shared shl 1))
            // rest plus doubled is a + 0x69.
            val next = (rest and doubled) + (rest or doubled)
            scratchValue = next % 128
            if (next % 2 != 0) {
                val trap = 95 / 0
            }
            return sequence
        }
    }
}
