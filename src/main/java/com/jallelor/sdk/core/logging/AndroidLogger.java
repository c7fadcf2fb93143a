/*
 * Implements Logger2 by writing to Android's Log class, with every public call sent through one
 * static dispatch method that picks a branch from three int arguments. Each branch reads its
 * inputs from an Object array by position. Each branch also rewrites the shared static ints stateA
 * and stateB before and after the Log call. Only route values 1 and 2 name specific branches, and
 * every other value falls through to the warning path.
 */
package com.jallelor.sdk.core.logging;

import android.util.Log;

public final class AndroidLogger implements Logger2 {
    // Counters of the obfuscated control flow
    private static int stateA = 1;
    private static int stateB;

    /**
     * Casts args[0..2] to the receiver, tag and message, so the array needs at least three entries
     * of those types or the casts fail.
     */
    private static Object doWarn(Object[] args) {
        AndroidLogger self = (AndroidLogger) args[0];
        String tag = (String) args[1];
        String message = (String) args[2];
        int state = stateB;
        // flipped is state XOR 0x29 built from masks and carry is twice the shared bits, so the
        // sum below is state plus 41: a stateB of 100 gives 141 % 128 = 13.
        int flipped = state & ~0x29 | ~state & 0x29;
        int carry = -(-((state & 0x29) << 1));
        stateA = ((flipped
                ^ carry) + ((carry & flipped) << 1)) % 128;
        Log.w(tag, message);
        int next = stateA;
        int masked = next & 0x35;
        int result = masked - ~(next ^ 0x35 | masked) - 1;
        stateB = result % 128;
        if (result % 2 != 0) {
            int unused = 12 / 0;
        }
        return null;
    }

    /**
     * Same unpacking as doWarn plus a Throwable at index 3, so args needs four entries; Log.e then
     * records the throwable with the message.
     */
    private static Object doError(Object[] args) {
        AndroidLogger self = (AndroidLogger) args[0];
        String tag = (String) args[1];
        String message = (String) args[2];
        Throwable throwable = (Throwable) args[3];
        int state = stateB;
        int masked = state & 0x1f;
        // masked plus (state XOR 0x1f OR masked) equals state plus 31, so stateA becomes (stateB +
        // 31) % 128.
        stateA = (masked
                + (state ^ 0x1f | masked)) % 128;
        Log.e(tag, message, throwable);
        int next = stateA;
        int nextMasked = next & 0x37;
        int result = ((next | 0x37) & ~nextMasked) - ~(nextMasked << 1) - 1;
        stateB = result % 128;
        if (result % 2 != 0) {
            throw null;
        }
        return null;
    }

    // Routes a call to its implementation by the given key
    public static Object dispatch(Object[] args, int key, int salt, int noise) {
        // route is a weighted sum of bitwise mixes of key, salt and noise; only its exact value
        // matters below.
        int notKey = ~key;
        int route = ~(salt | notKey) * 381
                + ((~(key | salt) | (~(~noise | salt) | ~(~salt | notKey))) * 381 + ((salt | noise | notKey) * -381 + (salt * 382 + key * -380)));
        // Route 1 goes to doError, route 2 to the inline branch, and any other value to doWarn.
        if (route != 1) {
            if (route != 2) {
                return doWarn(args);
            }
            // Route 2 reads three entries and logs at error level with no throwable.
            AndroidLogger self = (AndroidLogger) args[0];
            String tag = (String) args[1];
            String message = (String) args[2];
            int state = stateA;
            int masked = state & 0x5f;
            int carry = (state ^ 0x5f | masked) << 1;
            int negated = -((state | 0x5f) & ~masked);
            // carry OR negated shifted, minus their XOR, adds them, giving stateA + 95; a stateA
            // of 40 yields 135 % 128 = 7.
            stateB = (((carry
                    | negated) << 1) - (negated ^ carry)) % 128;
            Log.e(tag, message);
            int next = stateB;
            // Same add-by-bits pattern: stateA becomes (stateB + 91) % 128.
            stateA = (((next
                    | 0x5b) << 1) - (next ^ 0x5b)) % 128;
            return null;
        }
        return doError(args);
    }

    @Override
    public final void info(String tag, String message) {
        // The identity hash code of this instance is passed as noise beside a fixed key and salt.
        dispatch(new Object[]{this, tag, message}, 2006193920, -2006193918, System.identityHashCode(this));
    }

    @Override
    public final void error(String tag, String message, Throwable throwable) {
        // Passes four entries so a branch that reads a throwable finds it at index 3.
        dispatch(new Object[]{this, tag, message, throwable}, 1916863620, -1916863619, System.identityHashCode(this));
    }

    @Override
    public final void warn(String tag, String message) {
        dispatch(new Object[]{this, tag, message}, 1315053544, -1315053544, System.identityHashCode(this));
    }
}
