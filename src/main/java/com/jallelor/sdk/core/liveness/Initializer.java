/*
 * Keeps two static counters that the static block seeds and dispatch updates on each call. start
 * hands a SessionConfig to dispatch, which reads its AllowedType through getMeta.
 */
package com.jallelor.sdk.core.liveness;

import com.jallelor.sdk.core.buffer.AllowedType;
import com.jallelor.sdk.core.buffer.SessionConfig;

public final class Initializer {
    private static int cursor = 1;
    private static int cursorSalt = 0;

    static {
        AllowedType allowedType = AllowedType.GENUINE_PRESENCE;
        int value = cursor;
        int common = value & 0x41;
        // With cursor at 1, common is 1 and either is 65, so cursorSalt becomes 66.
        int either = -(-(value ^ 0x41 | common));
        // Equivalent to (cursor + 0x41) % 128.
        cursorSalt = ((common & either) + (either | common)) % 128;
    }

    public static Object dispatch(Object[] args, int code, int key, int seed) {
        AllowedType allowedType;
        Object[] refs = new Object[1];
        // args must hold a SessionConfig at index 0; otherwise the index or the cast throws before
        // any counter changes.
        SessionConfig config = (SessionConfig) (refs[0] = (SessionConfig) args[0]);
        cursor = (cursorSalt + 119) % 128;

        allowedType = config.getMeta();
        int salt = cursorSalt;
        int common = salt & 0x4b;
        // Computes (cursorSalt + 0x4b) % 128; with cursorSalt at 66 this is 141 % 128, which is
        // 13.
        cursor = (((salt ^ 0x4b | common) << 1) - ~-((salt | 0x4b) & ~common) - 1) % 128;

        return null;
    }

    public static void start(SessionConfig sessionConfig) {
        dispatch(new Object[]{sessionConfig}, 167285883, -167285883, (int) System.currentTimeMillis());
    }
}
