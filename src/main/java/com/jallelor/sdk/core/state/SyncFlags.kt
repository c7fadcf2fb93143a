/*
 * Holds three boolean flags and routes every flag read, equality check and hash through one static
 * dispatch that takes integer keys. Each caller passes itself in an array, and equals also passes
 * the other object. Dispatch picks a private handler from the keys, and that handler casts args[0]
 * back to SyncFlags and reads its fields.
 */
package com.jallelor.sdk.core.state

class SyncFlags(

    // Shown as "for" in toString()
    private val forFlag: Boolean = false,

    // Shown as "int" in toString()
    private val intFlag: Boolean = false,

    // Shown as "new" in toString()
    private val newFlag: Boolean = false,

) {
    /**
     * The keys sum to 1, so dispatch runs getForFlag.
     */
    fun isForEnabled(): Boolean =
        dispatch(arrayOf(this), 488042048, -488042047, System.identityHashCode(this)) as Boolean

    /**
     * The keys sum to 2, so dispatch runs getIntFlag.
     */
    fun isIntEnabled(): Boolean =
        dispatch(arrayOf(this), -1905578315, 1905578317, System.identityHashCode(this)) as Boolean

    /**
     * The keys sum to 4, so dispatch runs getNewFlag.
     */
    fun isNewEnabled(): Boolean =
        dispatch(arrayOf(this), 779793850, -779793846, System.identityHashCode(this)) as Boolean

    /**
     * The keys sum to 3, so dispatch runs compareFlags with other in args[1].
     */
    override fun equals(other: Any?): Boolean =
        dispatch(arrayOf(this, other), -1446552381, 1446552384, System.identityHashCode(this)) as Boolean

    /**
     * The keys sum to 0, which matches no branch and falls to computeHash.
     */
    override fun hashCode(): Int =
        dispatch(arrayOf(this), -2008491757, 2008491757, System.identityHashCode(this)) as Int

    override fun toString(): String {
        return "synchronized(for=$forFlag, int=$intFlag, new=$newFlag)"
    }
    companion object {
        // Picks the operation from the keys; the selector reduces to k1 + k2
        @JvmStatic
        fun dispatch(args: Array<Any?>, k1: Int, k2: Int, k3: Int): Any? {
                val n1 = k2.inv(); val n2 = k3.inv()
                // Checked bit by bit, this expression equals k1 + k2 with Int wrapping, and k3
                // cancels out, so the identity hash never changes the branch. Any sum outside 1 to
                // 4 goes to computeHash.
                return when (988 * ((k1 or n2 or k2).inv() or (k3 or n1).inv() or (k1.inv() or n1).inv()) + (k1 or n1) * -988 + 988 * ((n1 or n2 or k1).inv() or (k1 or k2 or k3).inv()) + k2 * -987 + k1 * 989) {
                        1 -> getForFlag(args)
                        2 -> getIntFlag(args)
                        3 -> compareFlags(args)
                        4 -> getNewFlag(args)
                    else -> computeHash(args)
                }
        }

        private fun getForFlag(args: Array<Any?>): Any? {
            val self = args[0] as SyncFlags

            val result = self.forFlag

            return result
        }
        private fun getIntFlag(args: Array<Any?>): Any? {
            val self = args[0] as SyncFlags

            val result = self.intFlag

            return result
        }
        private fun getNewFlag(args: Array<Any?>): Any? {
            val self = args[0] as SyncFlags

            val result = self.newFlag

            return result
        }
        private fun computeHash(args: Array<Any?>): Any? {
            val self = args[0] as SyncFlags

            // Equals 31 * (31 * for + int) + new, with each flag counted as 0 or 1. All true gives
            // 31 * 32 + 1 = 993, so results range from 0 to 993.
            val result = 31.times(31.times(if (self.forFlag) 1 else 0).plus(if (self.intFlag) 1 else 0)).plus(if (self.newFlag) 1 else 0)
            return result
        }
        private fun compareFlags(args: Array<Any?>): Any? {
            val self = args[0] as SyncFlags
            val other = args[1]

            // Null or a different type returns false before any field is compared.
            if (self === other) return true
            if (other !is SyncFlags) return false

            if (self.forFlag != other.forFlag) return false

            if (self.intFlag != other.intFlag) return false

            if (self.newFlag != other.newFlag) return false

            return true
        }
    }
}
