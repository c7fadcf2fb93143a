/*
 * Holds a LensFacing value and an int priority for each instance: configure writes both, and
 * getExecutor and getPriority read them back. Each public method packs its receiver and arguments
 * into an Object array and calls dispatchState, whose code and mask arguments pick the private
 * accessor. Each read of the executor and each write also advances one of two static counters that
 * all instances share.
 */
package com.jallelor.sdk.core.timing;

import com.jallelor.sdk.core.camera2.LensFacing;

public final class SessionHolder {
    /**
     * Null until configure runs, so getExecutor returns null before then.
     */
    private LensFacing executor = null;
    /**
     * Zero until configure stores a value.
     */
    private int priority;
    /**
     * Static, so shared by every instance; each accessor sets one counter to a sum modulo 128
     * taken from the other.
     */
    private static int secondaryGuard = 0;
    private static int primaryGuard = 1;

    // Routes to the accessor selected by the two keys: 1 reads the executor, 2 stores both values, anything else reads the priority.
    public static Object dispatchState(Object[] args, int code, int mask, int seed) {
        int notCode = ~code;
        int notMask = ~mask;
        int both = ~(notCode | notMask);
        // The selector always equals code + mask: per bit, the three OR terms add up to the code
        // bit plus the mask bit whatever seed holds, so 576 and -575 times that sum leave it once.
        int selector = both * 576
                + ((~(code | (~seed | notMask)) | ~(mask | notCode)) * 576 + ((~(notMask | seed) | both) * 576 + (mask * -575 + code * -575)));
        switch (selector) {
            case 1:
                return readExecutor(args);
            case 2:
                return applyConfiguration(args);
            default:
                return readPriority(args);
        }
    }

    private static Object readExecutor(Object[] args) {
        SessionHolder holder = (SessionHolder) args[0];
        int counter = secondaryGuard;
        // These two parts add to counter + 123, a value that is overwritten just below.
        int xorPart = counter ^ 0x7b;
        int carryPart = (counter & 0x7b) << 1;
        primaryGuard = ((xorPart & carryPart) + (xorPart | carryPart)) % 128;
        LensFacing lensFacing = holder.executor;
        // sum is counter + 98 and next is sum - 1, so primaryGuard ends as (counter + 97) % 128;
        // from the initial secondaryGuard of 0 it becomes 97.
        int sum = (counter & 0x62) + (counter | 0x62);
        int next = ~sum + (sum << 1);
        primaryGuard = next % 128;
        if (next % 2 == 0) {
            int trap = 74 / 0;
        }
        return lensFacing;
    }

    private static Object readPriority(Object[] args) {
        SessionHolder holder = (SessionHolder) args[0];
        // The identity hash stays fixed for the object's lifetime, so for one holder every
        // intermediate value here is the same on each call, and the second read repeats the first.
        int hash = System.identityHashCode(holder);
        int notHash = ~hash;
        int mix1 = 0x9e3b3267 ^ notHash;
        int mix2 = 0x9e3b3267 & notHash;
        int mix3 = mix1 & mix2 | mix1 ^ mix2;
        int mix4 = (mix3 | ~mix3) & ~mix3;
        int mix5 = 0xbe3f3377 & mix4 | ~mix4 & 0x41c0cc88;
        int mix6 = mix4 & 0x41c0cc88;
        int mix7 = ~hash & (notHash | hash);
        int mix8 = mix7 & 0xbc3f1150;
        int mix9 = ~mix8 & (mix7 | 0xbc3f1150);
        int mix10 = mix6 & mix5 | mix5 ^ mix6 | ~(mix8 & mix9 | mix9 ^ mix8);
        int mix11 = 0x63c4efbf ^ hash;
        int mix12 = 0x63c4efbf & hash;
        int mix13 = mix12 & mix11 | mix11 ^ mix12;
        int mix14 = (mix13 | ~mix13) & ~mix13;
        int mix15 = mix10 ^ mix14;
        int mix16 = mix10 & mix14;
        int mix17 = (mix16 & mix15 | mix15 ^ mix16) * 590;
        int mix18 = (~mix17 & 0x983bccd8 | 0x67c43327 & mix17) - ~((mix17 & 0x983bccd8) << 1) - 1;
        int mix19 = notHash & 0x9e3b3267 | 0x9e3b3267 ^ notHash;
        int mix20 = (mix19 | ~mix19) & ~mix19;
        int mix21 = mix20 ^ 0x41c0cc88;
        int mix22 = mix20 & 0x41c0cc88;
        int mix23 = mix22 & mix21 | mix21 ^ mix22;
        int mix24 = ~hash;
        int mix25 = mix24 & 0xbc3f1150;
        int mix26 = ~mix25 & (0xbc3f1150 | mix24);
        int mix27 = ~(mix25 & mix26 | mix26 ^ mix25);
        int mix28 = (mix23 & mix27 | (~mix27 & mix23 | ~mix23 & mix27)) * -1180;
        int mix29 = mix18 & mix28;
        int mix30 = mix28 ^ mix18 | mix29;
        int mix31 = ((mix29 | mix30) << 1) - (mix30 ^ mix29);
        int mix32 = 0x43c0eeaf & mix24;
        int mix33 = ~((mix24 | 0x43c0eeaf) & ~mix32 | mix32);
        int mix34 = ~(0x61c4cd98 | mix7);
        int mix35 = mix33 & mix34;
        int mix36 = (mix33 | mix34) & ~mix35;
        int mix37 = (mix36 & mix35 | mix36 ^ mix35) * 590;
        int mix38 = (mix31 | mix37) << 1;
        int mix39 = -(mix37 ^ mix31);
        int mix40 = (mix38 ^ mix39) + ((mix39 & mix38) << 1);
        int hashAgain = System.identityHashCode(holder);
        int mix41 = ~hashAgain;
        int mix42 = ~mix41 & 0xafa232f2 | mix41 & 0x505dcd0d;
        int mix43 = mix41 & 0xafa232f2;
        int mix44 = mix43 & mix42 | mix42 ^ mix43;
        int mix45 = (mix44 | ~mix44) & ~mix44;
        int mix46 = 0x4004c004 & mix45;
        int mix47 = (mix45 | 0x4004c004) & ~mix46;
        int mix48 = -(-((mix47 & mix46 | mix47 ^ mix46) * -241));
        int mix49 = 0xc388d313 & mix48;
        int mix50 = ((mix48 | 0xc388d313) & ~mix49) + (mix49 << 1);
        int mix51 = ((mix50 | 0x814132e3) << 1) - (mix50 ^ 0x814132e3) - 1;
        int mix52 = (hashAgain | ~hashAgain) & ~hashAgain;
        int mix53 = mix52 & 0xafa232f2 | (~mix52 & 0xafa232f2 | mix52 & 0x505dcd0d);
        int mix54 = mix53 & 0xc704d276;
        int mix55 = (mix53 | 0xc704d276) & ~mix54;
        int mix56 = ~(mix55 & mix54 | mix55 ^ mix54);
        int mix57 = 0x87001272 ^ mix56;
        int mix58 = mix56 & 0x87001272;
        int mix59 = (mix58 & mix57 | mix57 ^ mix58) * 241;
        int mix60 = mix51 & mix59;
        // The value returned is the priority last stored by configure, boxed for the Object
        // return.
        int value = holder.priority;
        if (mix40 <= ((mix59 | mix51) & ~mix60) + (mix60 << 1)) {
            throw null;
        }
        return value;
    }

    private static Object applyConfiguration(Object[] args) {
        // args holds the receiver, the LensFacing value and a Number whose int value becomes the
        // priority; other types fail the casts.
        SessionHolder holder = (SessionHolder) args[0];
        LensFacing lensFacing = (LensFacing) args[1];
        int value = ((Number) args[2]).intValue();
        int counter = primaryGuard;
        secondaryGuard = (counter + 37) % 128;
        holder.executor = lensFacing;
        holder.priority = value;
        int low = counter & 0x6f;
        // These terms add to counter + 111, so secondaryGuard ends as (counter + 111) % 128; from
        // the initial primaryGuard of 1 it goes to 38 and then to 112.
        int next = (~low & (counter | 0x6f)) + (low << 1);
        secondaryGuard = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return null;
    }

    public final void configure(LensFacing lensFacing, int priority) {
        // code + mask is 2, which selects applyConfiguration; priority is also passed as seed but
        // has no effect on the choice.
        dispatchState(new Object[]{this, lensFacing, priority}, 1869639163, -1869639161, priority);
    }

    public final LensFacing getExecutor() {
        // code + mask is 1, which selects readExecutor whatever identity hash is passed as seed.
        return (LensFacing) dispatchState(new Object[]{this}, 132703595, -132703594,
                System.identityHashCode(this));
    }

    public final int getPriority() {
        // code + mask is 0, so the call falls to the default branch, readPriority, and the
        // returned Integer is unboxed.
        return ((Integer) dispatchState(new Object[]{this}, -1361626250, 1361626250, System.identityHashCode(this))).intValue();
    }
}
