/*
 * Static front end for logging: info, warn and error forward to a private dispatch that selects
 * among four branches. The three writing branches prepend a marker and the current thread name to
 * the tag, then call a Logger2 held in a static field. That logger is an AndroidLogger created in
 * the static initializer, and an enabled flag set there gates each write. The prefix is fetched by
 * calling dispatch again with a fixed key, the same call getPrefix makes. Two static ints,
 * stateKeyAbstract and stateKeyPrivate, are rewritten around every branch.
 */
package com.jallelor.sdk.core.logging;

public final class LogHelper {
    /**
     * Assigned once in the static initializer; every write in this class goes through it.
     */
    private static final Logger2 logger;

    // Counters of the obfuscated control flow
    private static int stateKeyPrivate;
    /**
     * Set true in the static initializer and not reassigned in this class; when false, the writing
     * branches still update the counters but log nothing.
     */
    private static boolean enabled;
    private static int stateKeyAbstract;

    static {
        stateKeyAbstract = 1;
        enabled = true;
        logger = new AndroidLogger();
        // stateKeyPrivate is still 0 here, so masked is 0 and the expression gives 0 - (-80) - 1 =
        // 79 for stateKeyAbstract.
        int state = stateKeyPrivate;
        int masked = state & 0x4f;
        stateKeyAbstract = (masked
                - ~(state ^ 0x4f | masked) - 1) % 128;
    }

    /**
     * Builds the log prefix holding the current thread name
     */
    private static Object buildPrefix(Object[] args) {
        int state = stateKeyAbstract;
        int flipped = state ^ 7;
        int carry = (state & 7 | flipped) << 1;
        int negated = -flipped;
        // carry is twice (state OR 7) and negated is minus (state XOR 7), and their sum is state +
        // 7, stored modulo 128.
        stateKeyPrivate = ((carry
                ^ negated) + ((carry & negated) << 1)) % 128;
        // A thread named main gives "£ [main] ", and callers append the tag directly after it.
        String prefix = "£ [" + Thread.currentThread().getName() + "] ";
        int next = stateKeyPrivate;
        int doubled = (next ^ 0x59 | next & 0x59) << 1;
        int negatedNext = -(~next & 0x59 | next & ~0x59);
        int sum = (doubled ^ negatedNext) + ((negatedNext & doubled) << 1);
        stateKeyAbstract = sum
                % 128;
        if (sum % 2 == 0) {
            int unused = 56 / 0;
        }
        return prefix;
    }

    /**
     * Expects the tag at index 0 and the message at index 1, with no receiver slot as
     * AndroidLogger uses.
     */
    private static Object doInfo(Object[] args) {
        String tag = (String) args[0];
        String message = (String) args[1];
        int state = stateKeyAbstract;
        // (state AND 0x41) plus (state OR 0x41) equals state + 65.
        int sum = (state & 0x41) + (state | 0x41);
        stateKeyPrivate = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        if (enabled) {
            // The current time in milliseconds, cast to int, is the noise; the returned String is
            // cast and joined to the tag.
            logger.info((String) dispatch(new Object[0], -552921470, 552921473, (int) System.currentTimeMillis())
                    + tag, message);
            int next = stateKeyAbstract;
            int flipped = next ^ 0x55;
            int carry = (next & 0x55) << 1;
            stateKeyPrivate = (((flipped
                    | carry) << 1) - (carry ^ flipped)) % 128;
        }
        int last = stateKeyAbstract;
        int masked = last & 0x25;
        int result = masked - ~-(-(last ^ 0x25 | masked)) - 1;
        stateKeyPrivate = result % 128;
        if (result % 2 != 0) {
            throw null;
        }
        return null;
    }

    /**
     * Same shape as doInfo, but it writes through logger.warn.
     */
    private static Object doWarn(Object[] args) {
        String tag = (String) args[0];
        String message = (String) args[1];
        int state = stateKeyAbstract;
        int masked = state & 0x7b;
        int flipped = (state | 0x7b) & ~masked;
        int carry = -(-(masked << 1));
        // flipped plus carry is state + 123, so a stateKeyAbstract of 10 gives 133 % 128 = 5.
        stateKeyPrivate = ((flipped
                & carry) + (flipped | carry)) % 128;
        if (enabled) {
            logger.warn((String) dispatch(new Object[0], -552921470, 552921473, (int) System.currentTimeMillis())
                    + tag, message);
            int next = stateKeyPrivate;
            stateKeyAbstract = (((next
                    ^ 0x47 | next & 0x47) << 1) - (~next & 0x47 | next & ~0x47)) % 128;
        }
        int last = stateKeyPrivate;
        int lastMasked = last & 0x57;
        int lastFlipped = last ^ 0x57 | lastMasked;
        int result = ((lastMasked | lastFlipped) << 1) - (lastFlipped ^ lastMasked);
        stateKeyAbstract = result
                % 128;
        if (result % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Logs through the logger's info call
     */
    public static void info(String tag, String message) {
        // Sends a two-entry array with a fixed key and salt and the current time as noise.
        dispatch(new Object[]{tag, message}, -689545699, 689545701, (int) System.currentTimeMillis());
    }

    // Routes a call to its implementation by the given key
    public static Object dispatch(Object[] args, int key, int salt, int noise) {
        int notKey = ~key;
        int route = (~(key | salt) | ~(noise | notKey)) * 433
                + ((~(~salt | noise) | notKey) * -433 + (~(~noise | notKey | salt) * 433 + (salt * 434 + key * -432)));
        // Route 1 is the inline error branch below, 2 is doInfo, 3 is buildPrefix, and any other
        // value is doWarn.
        if (route != 1) {
            if (route != 2) {
                if (route != 3) {
                    return doWarn(args);
                }
                return buildPrefix(args);
            }
            return doInfo(args);
        }
        // The error branch needs tag, message and throwable at indexes 0 to 2.
        String tag = (String) args[0];
        String message = (String) args[1];
        Throwable throwable = (Throwable) args[2];
        int state = stateKeyPrivate;
        // The XOR plus the shifted AND adds 94, then 1 is taken off, so stateKeyAbstract is
        // (stateKeyPrivate + 93) % 128.
        stateKeyAbstract = ((state
                ^ 0x5e) + ((state & 0x5e) << 1) - 1) % 128;
        if (enabled) {
            logger.error((String) dispatch(new Object[0], -552921470, 552921473, (int) System.currentTimeMillis())
                    + tag, message, throwable);
            int next = stateKeyPrivate;
            // sum is next + 26, and ~sum + 2·sum equals sum - 1, so the result is next + 25.
            int sum = (next ^ 0x1a) + ((next & 0x1a) << 1);
            stateKeyAbstract = (~sum
                    + (sum << 1)) % 128;
        }
        int last = stateKeyAbstract;
        // Same step as above: stateKeyPrivate becomes (stateKeyAbstract + 25) % 128.
        int lastSum = (last & 0x1a) + (last | 0x1a);
        stateKeyPrivate = (~lastSum
                + (lastSum << 1)) % 128;
        return null;
    }

    /**
     * Error
     */
    public static void error(String tag, String message, Throwable throwable) {
        // The throwable sits at index 2, the slot from which the inline branch of dispatch reads
        // it.
        dispatch(new Object[]{tag, message, throwable}, -2017026739, 2017026740, (int) System.currentTimeMillis());
    }

    /**
     * Warn
     */
    public static void warn(String tag, String message) {
        // Sends tag and message with a fixed key and salt and the current time as noise.
        dispatch(new Object[]{tag, message}, -1726928247, 1726928247, (int) System.currentTimeMillis());
    }

    /**
     * Get log prefix
     */
    private static String getPrefix() {
        // Casts the result to String, so the chosen branch must return a String or null; of the
        // branches, only buildPrefix returns a non-null value.
        return (String) dispatch(new Object[0], -552921470, 552921473, (int) System.currentTimeMillis());
    }
}
