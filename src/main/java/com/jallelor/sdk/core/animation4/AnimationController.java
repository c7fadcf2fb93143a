/*
 * Animates an array of floats between a start array and an end array by keeping one CameraSession
 * as the current interpolator. Every public call goes through controllerDispatch, which chooses
 * from the key pair one of four actions: read the interpolator's current values, restart it
 * forward, store a timestamp, or replace it with a reversed session. A forward restart uses the
 * stored timestamp to size its duration when one is set, and durationB otherwise. Each new session
 * is begun through Session.dispatch, so its clock starts at once.
 */
package com.jallelor.sdk.core.animation4;



public final class AnimationController {
    private static int stateA = 1;
    private static int stateB;
    /**
     * Duration of the reversed session built in the default branch.
     */
    private final long durationA;
    /**
     * Duration of a forward restart when no timestamp has been stored.
     */
    private final long durationB;
    private final float[] endValues;
    /**
     * Replaced on every restart or reverse, and read by readCurrentValues.
     */
    private CameraSession interpolator;
    /**
     * The value -1 means no timestamp is stored, and restartForward checks for exactly that value.
     */
    private long pendingTimestamp = -1;
    private final float[] startValues;

    // Routes the call by its key pair: read values, restart forward, store a timestamp or run in reverse
    public static Object controllerDispatch(Object[] args, int code, int offset, int hash) {
        int notOffset = ~offset;
        int excluded = ~(offset | (~hash | code));
        int route = (~(code | notOffset | hash) | excluded) * 470
                + ((~(~code | notOffset) | ~(notOffset | hash) | excluded) * -470 + ((code | offset) * -470 + (offset * 471 + code * 471)));
        switch (route) {
            case 1:
                return readCurrentValues(args);
            case 2:
                return restartForward(args);
            case 3: {
                // Only stores the timestamp and leaves the interpolator as it is, so the value
                // takes effect on the next forward restart.
                AnimationController controller = (AnimationController) args[0];
                long timestamp = ((Number) args[1]).longValue();
                int a = stateA;
                int shared = a & 0x27;
                int next = (shared + (a ^ 0x27 | shared)) % 128;
                stateB = next;
                controller.pendingTimestamp = timestamp;
                stateA = ((next & 0x70) + (next | 0x70) - 1) % 128;
                return null;
            }
            default: {
                AnimationController controller = (AnimationController) args[0];
                // The reversed session runs from endValues back to startValues over durationA.
                CameraSession reverse = new CameraSession(controller.durationA, controller.endValues, controller.startValues);
                controller.interpolator = reverse;
                Object[] startArgs = {reverse};
                // Uses the same key pair as Session.begin, so the new session's start time is
                // recorded now.
                Session.dispatch(startArgs, 568366411, -568366411, System.identityHashCode(reverse));
                int b = stateB;
                int shared = b & 9;
                stateA = ((shared) - (~(b ^ 9 | shared)) - 1) % 128;
                return null;
            }
        }
    }

    public AnimationController(float[] startValues, float[] endValues) {
        this.startValues = startValues;
        this.endValues = endValues;
        this.durationA = 1000L;
        this.durationB = 1200L;
        // The first interpolator runs from endValues to startValues and is not begun, so reads
        // return endValues until a session is started.
        this.interpolator = new CameraSession(1000L, this.endValues, this.startValues);
    }

    private static Object readCurrentValues(Object[] args) {
        AnimationController controller = (AnimationController) args[0];
        int b = stateB;
        int shared = b & 0x13;
        int either = b ^ 0x13 | shared;
        int sum = ((shared | either) << 1) - (either ^ shared);
        stateA = sum % 128;
        int parity = sum % 2;
        CameraSession session = controller.interpolator;
        if (parity == 0) {
            // Uses the same key pair as Session.current, which returns startValue before begin and
            // the interpolated array after.
            Session.dispatch(new Object[]{session}, -1065196652, 1065196653, System.identityHashCode(session));
            throw null;
        }
        float[] values = (float[]) Session.dispatch(new Object[]{session}, -1065196652, 1065196653, System.identityHashCode(session));
        int c = stateB;
        int xor = c & ~0x1d | ~c & 0x1d;
        int carry = (c & 0x1d) << 1;
        stateA = (((xor | carry) << 1) - (carry ^ xor)) % 128;
        return values;
    }

    private static Object restartForward(Object[] args) {
        AnimationController controller = (AnimationController) args[0];
        int a = stateA;
        int shared = a & 0x37;
        int rest = (a | 0x37) & ~shared;
        int doubled = -(-(shared << 1));
        int sum = ((rest | doubled) << 1) - (rest ^ doubled);
        stateB = sum % 128;
        boolean hasPending;
        if (sum % 2 != 0) {
            long pending = controller.pendingTimestamp;
            int trap = 77 / 0;
            hasPending = pending != -1L;
        } else {
            hasPending = controller.pendingTimestamp != -1L;
        }
        if (hasPending) {
            // The stored timestamp is scaled down to the animation duration
            long duration = controller.pendingTimestamp * 15L / 80L;
            controller.interpolator = new CameraSession(duration, controller.startValues, controller.endValues);
            int b = stateB;
            stateA = ((b ^ 0x25) + ((b & 0x25) << 1)) % 128;
        } else {
            // With no stored timestamp, the forward session from startValues to endValues lasts
            // durationB, which is 1200 ms.
            controller.interpolator = new CameraSession(controller.durationB, controller.startValues, controller.endValues);
            stateA = (stateB + 1) % 128;
        }
        Object[] startArgs = new Object[1];
        startArgs[0] = controller.interpolator;
        // Starts whichever forward session was just installed, using Session.begin's key pair.
        Session.dispatch(startArgs, 568366411, -568366411, System.identityHashCode(startArgs[0]));
        int c = stateB;
        int next = ((c ^ 0x4d | c & 0x4d) << 1) - (~c & 0x4d | c & ~0x4d);
        stateA = next % 128;
        if (next % 2 == 0) {
            int trap = 85 / 0;
        }
        return null;
    }

    public final float[] currentValues() {
        return (float[]) controllerDispatch(new Object[]{this}, -484437526, 484437527, System.identityHashCode(this));
    }

    public final void seek(long timestamp) {
        // The timestamp goes in the second slot, which only the timestamp-storing branch reads.
        controllerDispatch(new Object[]{this, Long.valueOf(timestamp)}, -314516382, 314516385, System.identityHashCode(this));
    }

    public final void start() {
        controllerDispatch(new Object[]{this}, 1464408357, -1464408355, System.identityHashCode(this));
    }

    public final void stop() {
        controllerDispatch(new Object[]{this}, 1018141066, -1018141066, System.identityHashCode(this));
    }
}
