/*
 * Holds a camera-space rectangle and a screen-space rectangle, and offers getters, equality,
 * hashing and a text form for the pair. Every public member puts itself, and for equals the other
 * object, into an array and calls route with a fixed key pair and its identity hash as seed. route
 * turns the keys into a case number and runs the matching branch. The companion's mask and
 * stateSeed counters are shared by all instances and rewritten by each branch.
 */
package com.jallelor.sdk.core.state

import android.graphics.Rect

class SpaceBounds(
    private val cameraRect: Rect,
    private val screenRect: Rect
) {
    val cameraSpaceBounds: Rect
        get() = route(arrayOf<Any?>(this), 1039432897, -1039432895, System.identityHashCode(this)) as Rect

    val screenSpaceBounds: Rect
        get() = route(arrayOf<Any?>(this), 2062890292, -2062890291, System.identityHashCode(this)) as Rect

    /**
     * other goes in the second array slot, which compareBounds reads as the object to compare
     * against.
     */
    override fun equals(other: Any?): Boolean =
        route(arrayOf<Any?>(this, other), -515941657, 515941661, System.identityHashCode(this)) as Boolean

    override fun hashCode(): Int =
        route(arrayOf<Any?>(this), 222449315, -222449312, System.identityHashCode(this)) as Int

    override fun toString(): String =
        route(arrayOf<Any?>(this), -99048589, 99048589, System.identityHashCode(this)) as String

    companion object {
        private var mask: Int = 0
        private var stateSeed: Int = 1

        /**
         * Checks in order: the same reference gives true, a non-SpaceBounds gives false, and
         * otherwise cameraRect and then screenRect are compared with Rect.equals, and both must
         * match for true.
         */
        private fun compareBounds(objectState: Array<Any?>): Any {
            val currentObj: SpaceBounds = objectState[0] as SpaceBounds
            val otherObj: Any? = objectState[1]
            val previousSeed: Int = mask
            val lowBitMask: Int = previousSeed and 9
            val difMask: Int = 9 or (previousSeed ushr 0)
            // x xor y plus (x and y) shl 1 is plain addition, so this is ((mask or 9) + (mask and
            // 9)) % 128, which is (mask + 9) % 128; with mask 0 it gives 9.
            stateSeed = ((difMask xor lowBitMask) + ((difMask and lowBitMask) shl 1)) % 128
            if (currentObj === otherObj) {
                stateSeed = (previousSeed + 9) % 128
                return true
            }
            if (otherObj !is SpaceBounds) {
                val flipped: Int = previousSeed xor 83
                val doubled: Int = ((previousSeed and 83) or flipped) shl 1
                val negated: Int = -flipped
                stateSeed = (((doubled or negated) shl 1) - (negated xor doubled)) % 128
                System.identityHashCode(currentObj)
                System.identityHashCode(currentObj)
                return false
            }
            // A cameraRect mismatch ends the check before screenRect is looked at.
            if (!(currentObj.cameraRect == (otherObj as SpaceBounds).cameraRect)) {
                val screenBounds: Int = previousSeed and 63
                val cameraBounds: Int = (previousSeed xor 63) or screenBounds
                val suppress: Int = (((screenBounds or cameraBounds) shl 1) - (cameraBounds xor screenBounds)) % 128
                stateSeed = suppress
                val nullPointer: Int = (suppress or 49) shl 1
                val negatedXor: Int = -((suppress and 49.inv()) or (suppress.inv() and 49))
                val sum: Int = (nullPointer and negatedXor) + (nullPointer or negatedXor)
                mask = sum % 128
                if (sum % 2 != 0) {
                    throw NullPointerException()
                }
                return false
            }
            // This line is reached only when the camera rectangles match, so equal screen
            // rectangles make the two objects equal.
            if (currentObj.screenRect == otherObj.screenRect) {
                mask = (stateSeed + 83) % 128
                return true
            }
            // The screen rectangles differ here, so the result is false and only the counters
            // change.
            val screenBounds: Int = stateSeed and 41
            val cameraBounds: Int = stateSeed or 41
            val suppress: Int = (screenBounds + cameraBounds) % 128
            mask = suppress
            val flipped: Int = suppress xor 54
            val carry: Int = (suppress and 54) shl 1
            stateSeed = (flipped + carry - 1) % 128
            return false
        }

        // Decodes a selector from the keys and runs the matching member on data[0].
        @JvmStatic
        fun route(
            data: Array<Any?>,
            key: Int,
            keyHash: Int,
            seed: Int
        ): Any? {
            // The keys and seed are mixed through weighted bitwise terms into one case number.
            // Each caller's fixed key pair picks its branch, and any result other than 1 to 4
            // falls to the else branch.
            val primaryKey: Int = key.inv() or keyHash
            val secondaryKey: Int = seed.inv()
            val decoded: Int = (key.inv() or secondaryKey) * 754 + (
                    ((key or secondaryKey) or keyHash).inv() or (primaryKey or seed).inv()) * -754 + (
                    primaryKey.inv() or (key.inv() or seed).inv() or (keyHash or seed).inv()) * -754 + (
                    keyHash * -753 + key * 755)
            var prevSeed: Int
            var newSeed: Int
            when (decoded) {
                // Returns the stored screenRect instance itself, not a new Rect, so a caller that
                // mutates it changes this object; the seed steps only update the shared counters.
                1 -> {
                    val current: SpaceBounds = data[0] as SpaceBounds
                    prevSeed = mask
                    val andVal: Int = prevSeed and 9
                    val xorVal: Int = (prevSeed xor 9) or andVal
                    newSeed = (andVal + xorVal) % 128
                    stateSeed = newSeed
                    val res: Rect = current.screenRect
                    val lowBits: Int = newSeed and 25
                    val highBits: Int = newSeed or 25
                    mask = (lowBits + highBits) % 128
                    return res
                }
                // Returns the stored cameraRect instance the same way; mask is written twice and
                // only the second value is kept.
                2 -> {
                    val current: SpaceBounds = data[0] as SpaceBounds
                    prevSeed = stateSeed
                    val flipped: Int = (prevSeed and 87.inv()) or (prevSeed.inv() and 87)
                    newSeed = (prevSeed and 87) shl 1
                    mask = (((flipped or newSeed) shl 1) - (flipped xor newSeed)) % 128
                    val res: Rect = current.cameraRect
                    newSeed = prevSeed and 71.inv()
                    val lowFlip: Int = prevSeed.inv() and 71
                    val carry: Int = prevSeed and 71
                    mask = ((newSeed or lowFlip) + (carry shl 1)) % 128
                    return res
                }
                // The hash uses both rectangles' hashCode values, and the formula is picked by the
                // parity of newSeed, which comes from stateSeed.
                3 -> {
                    val current: SpaceBounds = data[0] as SpaceBounds
                    prevSeed = stateSeed
                    val andVal: Int = prevSeed and 101
                    newSeed = (prevSeed or 101) and (andVal.inv())
                    val doubledAnd: Int = andVal shl 1
                    newSeed = (newSeed xor doubledAnd) + ((newSeed and doubledAnd) shl 1)
                    mask = newSeed % 128
                    val hashIdx: Int = newSeed % 2
                    val cameraHash: Int = current.cameraRect.hashCode()
                    val combined: Int = if (hashIdx != 0) {
                        (cameraHash shl 75) shr current.screenRect.hashCode()
                    } else {
                        // Even case: cameraHash * 31 + screenHash, written as a carry-shifted AND
                        // plus an XOR. For example, cameraHash 2 and screenHash 5 give prod 62,
                        // then (5 and 62) = 4 shifted to 8, and 62 xor 5 = 59, so the result is
                        // 67.
                        val prod: Int = cameraHash * 31
                        val screenHash: Int = current.screenRect.hashCode()
                        val calc: Int = (screenHash and prod) shl 1
                        calc + (prod xor screenHash)
                    }
                    prevSeed = stateSeed
                    mask = ((prevSeed xor 121) - ((prevSeed and 121) shl 1).inv() - 1) % 128
                    return combined
                }
                // The equality case; data must carry the other object at index 1.
                4 -> return compareBounds(data)
                else -> {
                    // The default case builds the label from each rectangle's Rect.toString, in
                    // the same field order as the constructor.
                    val current: SpaceBounds = data[0] as SpaceBounds
                    val label: String =
                        "SpaceBounds(cameraSpaceBounds=${current.cameraRect}, screenSpaceBounds=${current.screenRect})"
                    prevSeed = stateSeed
                    mask =
                        ((prevSeed xor 3) + ((prevSeed and 3) shl 1)) % 128
                    return label
                }
            }
        }
    }
}
