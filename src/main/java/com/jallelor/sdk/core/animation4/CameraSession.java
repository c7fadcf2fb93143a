/*
 * Interpolates float arrays linearly, element by element, between a session's start and end arrays
 * for a given progress. Both valueAt and interpolate enter interpolationDispatch. One key pair
 * runs the loop that builds the result, and the other goes through interpolateChecked, which calls
 * the dispatcher again with interpolate's key pair. The static counters stateA and stateB are
 * rewritten on each pass and shared by all instances.
 */
package com.jallelor.sdk.core.animation4;



public final class CameraSession extends Session<float[]> {
    private static int stateA = 1;
    private static int stateB;

    // Routes the call by its key pair: either computes the interpolated values or takes the checked path
    public static Object interpolationDispatch(Object[] args, int code, int offset, int hash) {
        int notOffset = ~offset;
        int notHash = ~hash;
        if ((~(~code | hash) | ~(offset | notHash)) * 406
                + (~(notOffset | notHash | code) * -406 + ((~(notOffset | hash) | ~(notHash | code | offset)) * -406 + (offset * 407 + code * -405))) != 1) {
            return interpolateChecked(args);
        }
        int index = 0;
        CameraSession session = (CameraSession) args[0];
        float progress = ((Number) args[1]).floatValue();
        int b = stateB;
        stateA = (((b | 0x20) << 1) - (b ^ 0x20) - 1) % 128;
        // The length comes from startValue, so endValue must be at least as long. An empty start
        // array yields an empty result.
        int length = session.startValue.length;
        float[] values = new float[length];
        int flipped = b ^ 0x1b;
        stateA = (((b & 0x1b | flipped) << 1) - flipped) % 128;
        while (index < length) {
            int step = stateB;
            int shared = step & 0x29;
            int next = (((step ^ 0x29 | shared) << 1) - ((step | 0x29) & ~shared)) % 128;
            stateA = next;
            float start = session.startValue[index];
            // Worked example: start 2, end 10 and progress 0.25 give 8 * 0.25 + 2 = 4. A progress
            // of 0 yields the start value and 1 yields the end value.
            values[index] = (session.endValue[index] - start) * progress + start;
            int low = index & 1;
            int high = index | 1;
            // Advances the index by one: 2 becomes (3 | 0) + 0 = 3, and 3 becomes (3 | 1) + 1 = 4.
            index = (high | low) + (low & high);
            int xor = next & ~0x65 | ~next & 0x65;
            int carry = -(-((next & 0x65) << 1));
            stateB = ((xor ^ carry) + ((xor & carry) << 1)) % 128;
        }
        int last = stateB;
        int shared = last & 0x2d;
        stateA = ((shared) - (~-(-(last ^ 0x2d | shared))) - 1) % 128;
        return values;
    }

    @Override
    public final float[] valueAt(float progress) {
        // Session.resolveCurrent calls this with the elapsed fraction of the duration, from 0 to
        // 1.
        return (float[]) interpolationDispatch(new Object[]{this, Float.valueOf(progress)}, -322425298, 322425298, System.identityHashCode(this));
    }

    public CameraSession(long duration, float[] startValue, float[] endValue) {
        super(duration, startValue, endValue);
    }

    private float[] interpolate(float progress) {
        return (float[]) interpolationDispatch(new Object[]{this, Float.valueOf(progress)}, 1628987528, -1628987527, System.identityHashCode(this));
    }

    private static Object interpolateChecked(Object[] args) {
        Object[] forwarded = new Object[2];
        CameraSession session = (CameraSession) args[0];
        forwarded[0] = session;
        float progress = ((Number) args[1]).floatValue();
        int b = stateB;
        stateA = (((b | 9) << 1) - (~-(~b & 9 | b & ~9)) - 1) % 128;
        forwarded[1] = progress;
        // Sends the session and progress again in a new array, under the same key pair that
        // interpolate uses.
        float[] values = (float[]) interpolationDispatch(forwarded, 1628987528, -1628987527, System.identityHashCode(session));
        int a = stateA;
        int doubled = (a ^ 0x39 | a & 0x39) << 1;
        int negated = -(~a & 0x39 | a & ~0x39);
        int sum = (doubled ^ negated) + ((negated & doubled) << 1);
        stateB = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return values;
    }
}
