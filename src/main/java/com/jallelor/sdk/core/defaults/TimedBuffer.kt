/*
 * Times an interval with System.nanoTime and keeps an ordered list of RangeTracker segments, each
 * built from one more than an Int that the previous current segment returns. Every public method
 * packs the receiver and its int arguments into an array and hands it to the companion's dispatch,
 * which computes an operation number from three ints and runs the matching branch. The branches
 * share the instance fields startNanos, elapsedNanos, segments and current, plus two companion
 * counters that every instance uses. Call start before stop for elapsedNanos to mean anything, and
 * call reset before mark or markRange, since current starts out null and those calls do nothing
 * until then.
 */
package com.jallelor.sdk.core.defaults

/**
 * Measures the time between [start] and [stop] and keeps a list of numbered segments.
 *
 * [reset] opens a new segment numbered one past the current one; [mark] and [markRange]
 * forward their values to the current segment, if there is one.
 */
class TimedBuffer {

    /**
     * Written only by the start branch and read only by the stop branch, which subtracts it from a
     * fresh nanoTime.
     */
    private var startNanos = 0L
    /**
     * Stays 0 until stop runs; if stop runs before any start, it holds the raw nanoTime reading
     * because startNanos is still 0.
     */
    private var elapsedNanos = 0L
    /**
     * Only the reset branch adds to this list, and nothing removes from it; the initial capacity
     * of 10 only preallocates and does not limit the number of segments.
     */
    private val segments: MutableList<RangeTracker> = ArrayList(10)
    /**
     * Null until the first reset; after that, it is always the most recently appended element of
     * segments, because reset assigns both in the same branch.
     */
    private var current: RangeTracker? = null

    /** Forwards [value] to the current segment, if any. */
    fun mark(value: Int) {
        // The value travels twice: once inside the array for the branch to read, and once as the
        // seed that feeds the operation-number formula.
        dispatch(arrayOf(this, value), 322690932, -322690930, value)
    }

    /** Forwards [startIndex] and [endIndex] to the current segment, if any. */
    fun markRange(startIndex: Int, endIndex: Int) {
        dispatch(arrayOf(this, startIndex, endIndex), -1239195097, 1239195101, startIndex)
    }

    /** Elapsed nanoseconds between [start] and [stop]. */
    fun getElapsedNanos(): Long =
            dispatch(arrayOf(this), -655045493, 655045494, System.identityHashCode(this)) as Long

    /** Marks the overall start time. */
    fun start() {
        // Operations with no int argument pass the receiver's identity hash as the seed instead.
        dispatch(arrayOf(this), 1851189846, -1851189843, System.identityHashCode(this))
    }

    /** Marks the overall end time. */
    fun stop() {
        dispatch(arrayOf(this), -307984199, 307984204, System.identityHashCode(this))
    }

    /** Opens a new segment and makes it the current one. */
    fun reset() {
        dispatch(arrayOf(this), -1045381245, 1045381251, System.identityHashCode(this))
    }

    /** Returns all recorded segments; the last one is the current one. */
    @Suppress("UNCHECKED_CAST")
    fun getSegments(): List<RangeTracker> =
            dispatch(arrayOf(this), 924039181, -924039181, System.identityHashCode(this)) as List<RangeTracker>

    /**
     * Everything in this companion is shared by every TimedBuffer instance, not held per object.
     */
    companion object {

        // Scrambling counters, updated on every operation; they only steer the guarded throws.
        private var opCounter: Int = 0

        private var opState = 1

        /**
         * Runs the operation selected by [opKey], [opOffset] and [seed] on the [TimedBuffer]
         * held in `args[0]`; further entries of [args] are the operation's int arguments.
         */
        @JvmStatic
        fun dispatch(
                args: Array<Any?>,
                opKey: Int,
                opOffset: Int,
                seed: Int
        ): Any? {
            // The operation number mixes all three ints through inverts, ors and multiplies, and
            // the when below picks the branch from that result.
            val notKey = opKey.inv()
            val notOffset = opOffset.inv()
            val op = (seed or notKey or notOffset) * 591 +
                    (((opKey or opOffset).inv() or (notKey or notOffset or seed.inv()).inv()) * -591 +
                            ((notKey or opOffset).inv() * -1182 + (opOffset * -590 + opKey * 592)))

            // Results outside 1 to 6 fall to the else branch, which returns the segment list.
            return when (op) {
                1 -> {
                    // Returns elapsedNanos boxed as Any?, which getElapsedNanos casts back to
                    // Long.
                    val timedBuffer = args[0] as TimedBuffer
                    val counter = opCounter
                    val next = (counter and 70) + (counter or 70) - 1
                    opState = next % 128
                    if (next % 2 == 0) {
                        timedBuffer.elapsedNanos
                        throw NullPointerException()
                    }
                    timedBuffer.elapsedNanos
                }
                2 -> {
                    val timedBuffer = args[0] as TimedBuffer
                    // Reading through Number and toInt accepts any boxed numeric type in the array
                    // slot.
                    val value = (args[1] as Number).toInt()
                    val counter = opCounter
                    val xored = counter xor 73
                    val doubledAnd = (counter and 73) shl 1
                    val next = ((xored and doubledAnd) + (doubledAnd or xored)) % 128
                    opState = next
                    // With no open segment (before the first reset), the value is dropped and the
                    // branch still returns null.
                    val rangeTracker = timedBuffer.current
                    if (rangeTracker != null) {
                        val shifted = ((next or 8) shl 1) - (next xor 8) - 1
                        opCounter = shifted % 128
                        if (shifted % 2 != 0) {
                            RangeTracker.dispatch(arrayOf<Any?>(rangeTracker, value), -544265695, 544265700, value)
                            60 / 0
                        } else {
                            RangeTracker.dispatch(arrayOf<Any?>(rangeTracker, value), -544265695, 544265700, value)
                        }
                    }
                    val state = opState
                    val after = -2 - ((state xor 28) + ((state and 28) shl 1)).inv()
                    opCounter = after % 128
                    if (after % 2 != 0) {
                        throw NullPointerException()
                    }
                    null
                }
                3 -> {
                    val timedBuffer = args[0] as TimedBuffer
                    val state = opState
                    val doubledOr = (state or 115) shl 1
                    val negXor = -((state.inv() and 115) or (state and 115.inv()))
                    opCounter = (((doubledOr or negXor) shl 1) - (negXor xor doubledOr)) % 128
                    // Timing does not depend on the counter arithmetic around it: the start time
                    // is simply overwritten with the current nanoTime.
                    timedBuffer.startNanos = System.nanoTime()
                    val counter = opCounter
                    opState = ((counter and 53) + (counter or 53)) % 128
                    null
                }
                4 -> {
                    val timedBuffer = args[0] as TimedBuffer
                    val startIndex = (args[1] as Number).toInt()
                    val endIndex = (args[2] as Number).toInt()
                    val counter = opCounter
                    val masked = counter and 57
                    val doubled = ((counter xor 57) or masked) shl 1
                    val negated = -(masked.inv() and (counter or 57))
                    val next = ((doubled or negated) shl 1) - (doubled xor negated)
                    opState = next % 128
                    if (next % 2 == 0) {
                        timedBuffer.current
                        throw NullPointerException()
                    }
                    // Both indices are forwarded unchanged; this branch does not check that
                    // startIndex is at most endIndex.
                    val rangeTracker = timedBuffer.current
                    if (rangeTracker != null) {
                        opState = (-2 - ((counter xor 86) + ((counter and 86) shl 1)).inv()) % 128
                        RangeTracker.dispatch(arrayOf<Any?>(rangeTracker, startIndex, endIndex), 2014554407, -2014554403, startIndex)
                        val innerState = opState
                        val xored = innerState xor 35
                        val doubledAnd = (innerState and 35) shl 1
                        opCounter = ((xored xor doubledAnd) + ((doubledAnd and xored) shl 1)) % 128
                    }
                    val state = opState
                    val after = (state and 102) + (state or 102) - 1
                    opCounter = after % 128
                    if (after % 2 != 0) {
                        throw NullPointerException()
                    }
                    null
                }
                5 -> {
                    val timedBuffer = args[0] as TimedBuffer
                    val state = opState
                    val ored = state or 71
                    val doubledOr = ored shl 1
                    val negated = -((state and 71).inv() and ored)
                    opCounter = ((doubledOr xor negated) + ((negated and doubledOr) shl 1)) % 128
                    // Example: start at nanoTime 1000 and stop at 4500 give 3500; calling stop
                    // again without start measures again from the same startNanos.
                    timedBuffer.elapsedNanos = System.nanoTime() - timedBuffer.startNanos
                    val laterState = opState
                    val after = ((laterState or 84) shl 1) - (laterState xor 84) - 1
                    opCounter = after % 128
                    if (after % 2 != 0) {
                        throw NullPointerException()
                    }
                    null
                }
                6 -> {
                    // Stays 0 when no segment is open, so the first segment is built with 1.
                    var previous = 0
                    val timedBuffer = args[0] as TimedBuffer
                    val state = opState
                    val sum = ((state and 11) + (state or 11)) % 128
                    opCounter = sum
                    val rangeTracker = timedBuffer.current
                    val xorPart: Int
                    val andPart: Int
                    if (rangeTracker == null) {
                        val masked = sum and 65
                        val ored = sum or 65
                        val next = (((masked or ored) shl 1) - (masked xor ored)) % 128
                        opState = next
                        xorPart = next xor 119
                        andPart = next and 119
                    } else {
                        // The current segment's dispatch result, cast to Int, becomes previous;
                        // the new segment gets that value plus one. Example: if it returns 1, the
                        // next segment is built with 2.
                        previous = RangeTracker.dispatch(arrayOf<Any?>(rangeTracker), -1331344051, 1331344052, System.identityHashCode(rangeTracker)) as Int
                        val innerState = opState
                        andPart = ((innerState or 102) shl 1) - (innerState xor 102)
                        xorPart = andPart.inv()
                    }
                    opCounter = (xorPart + (andPart shl 1)) % 128
                    // The new segment's value is one more than the current segment's (0 when there is none).
                    val newSegment = RangeTracker(previous + 1)
                    // Setting current together with appending keeps current equal to the last list
                    // element, as getSegments promises.
                    timedBuffer.current = newSegment
                    timedBuffer.segments.add(newSegment)
                    val counter = opCounter
                    val masked = counter and 117
                    val ored = (counter xor 117) or masked
                    val next = (masked and ored) + (ored or masked)
                    opState = next % 128
                    if (next % 2 == 0) {
                        throw NullPointerException()
                    }
                    null
                }
                else -> {
                    // This branch serves getSegments, and only reads the instance.
                    val timedBuffer = args[0] as TimedBuffer
                    val counter = opCounter
                    val xored = counter xor 39
                    val doubledAnd = -(-((counter and 39) shl 1))
                    opState = ((xored xor doubledAnd) + ((xored and doubledAnd) shl 1)) % 128
                    // The live mutable list is returned rather than a copy, so callers see
                    // segments that later resets append.
                    val result = timedBuffer.segments
                    val xoredNine = counter xor 9
                    opState = ((((counter and 9) or xoredNine) shl 1) - xoredNine) % 128
                    result
                }
            }
        }
    }

}
