/*
 * Forwards a screen's protected value field to one setter on its CameraCallbacks through a single
 * static dispatch method, which picks a handler from a key, an offset and the caller's identity
 * hash. Every public final wrapper packs this into a one-element array and passes its own fixed
 * key and offset pair. Each handler reads one of two static counters, adds a fixed amount modulo
 * 128, and writes the result into the other counter. Because the counters are shared by all
 * instances, the order of calls across every screen decides which branch a later call takes.
 */
package com.jallelor.sdk.core.dispatch;

import com.jallelor.sdk.core.publicshape.CameraCallbacks;
import org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2;

public abstract class BaseScreen {
    // Shared counters whose parity decides which branch each handler takes
    private static int flowParity = 1;
    /**
     * Starts at 0 by default, while flowParity starts at 1; handlers only add non-negative amounts
     * before the modulo, so both counters stay in 0..127.
     */
    private static int flowState;
    /**
     * The argument that every handler passes to its callback; it is protected, so subclasses set
     * it before calling a wrapper.
     */
    protected int value;
    /**
     * Must be non-null before any wrapper except isReady is called, because every handler calls
     * through it without a check.
     */
    private CameraCallbacks callbacks;
    public BaseScreen(CameraCallbacks callbacks) {
        this.callbacks = callbacks;
    }
    /**
     * args[0] must be a BaseScreen, since every branch casts it unchecked; the result is null
     * except in case 5, which returns the boxed value field.
     */
    public static Object dispatch(Object[] args, int key, int offset, int hash) {
        int notKey = ~key;
        int notOffset = ~offset;
        // Opaque arithmetic that yields the handler index
        switch ((key | notOffset) * 948 + (~(~hash | (notKey | notOffset)) * -948 + ((~(notOffset | hash) | notKey) * -948 + (offset * 949 + key * -947)))) {
            case 1:
                return handleOrientation(args);
            case 2:
                return handleContrast(args);
            case 3:
                return handleRotation(args);
            case 4:
                return handleLayout(args);
            case 5: {
                BaseScreen screen = (BaseScreen) args[0];
                int state = flowState;
                // masked plus merged reduces to state + 103, so flowParity becomes (flowState +
                // 103) % 128; from flowState 0 that is 103.
                int masked = state & 0x67;
                int merged = state ^ 0x67 | masked;
                flowParity = (((masked | merged) << 1) - (masked ^ merged)) % 128;
                int current = screen.value;
                // The xor term plus the doubled carry again equals state + 103, so this second
                // write leaves flowParity at the same value.
                int toggled = state & ~0x67 | ~state & 0x67;
                int doubled = -(-((state & 0x67) << 1));
                flowParity = (((toggled | doubled) << 1) - (doubled ^ toggled)) % 128;
                // Read before the counter updates but returned after them; getState unboxes this
                // Integer.
                return Integer.valueOf(current);
            }
            case 6:
                return handlePadding(args);
            case 7:
                return handleFocus(args);
            case 8:
                return handleDelay(args);
            case 9: {
                BaseScreen screen2 = (BaseScreen) args[0];
                int state = flowState;
                int masked = state & 0x55;
                flowParity = a_2.z(masked, ~(state ^ 0x55 | masked), 1, 128);
                // Sends the current value to setWidth; the counter arithmetic around it does not
                // touch value.
                screen2.callbacks.setWidth(screen2.value);
                int next = flowState;
                int nextMasked = next & 0x77;
                // shifted plus negated reduces to next + 119, so flowParity ends as (flowState +
                // 119) % 128.
                int shifted = (next ^ 0x77 | nextMasked) << 1;
                int negated = -((next | 0x77) & ~nextMasked);
                flowParity = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
                return null;
            }
            case 10:
                return handleBitrate(args);
            case 11:
                return handleFlash(args);
            case 12: {
                BaseScreen screen3 = (BaseScreen) args[0];
                int parity = flowParity;
                int masked = parity & 0x31;
                // toggled plus carry equals parity + 49; from flowParity 1, flowState becomes 50,
                // and flowParity then becomes (50 + 51) % 128 = 101.
                int toggled = (parity | 0x31) & ~masked;
                int carry = masked << 1;
                flowState = ((toggled & carry) + (toggled | carry)) % 128;
                screen3.callbacks.setQuality(screen3.value);
                flowParity = (flowState + 51) % 128;
                return null;
            }
            case 13:
                return handleWhiteBalance(args);
            default:
                return handleGain(args);
        }
    }
    private static Object handleFlash(Object[] args) {
        BaseScreen screen = (BaseScreen) args[0];
        int state = flowState;
        int masked = state & 5;
        int merged = -(-(state ^ 5 | masked));
        // sum reduces to flowState + 5; from flowState 0 it is 5, which is odd, so the else branch
        // runs.
        int sum = ((masked | merged) << 1) - (merged ^ masked);
        flowParity = sum % 128;
        if (sum % 2 == 0) {
            screen.callbacks.setFlashMode(screen.value);
            int trap = 17 / 0;
        } else {
            screen.callbacks.setFlashMode(screen.value);
        }
        return null;
    }
    private static Object handleWhiteBalance(Object[] args) {
        BaseScreen screen = (BaseScreen) args[0];
        int parity = flowParity;
        int toggled = parity ^ 0x57;
        // sum equals flowParity + 87; from flowParity 1 it is 88, which is even, so the else
        // branch runs.
        int sum = ((parity & 0x57 | toggled) << 1) - toggled;
        flowState = sum % 128;
        if (sum % 2 != 0) {
            screen.callbacks.setWhiteBalance(screen.value);
            int trap = 56 / 0;
        } else {
            screen.callbacks.setWhiteBalance(screen.value);
        }
        return null;
    }
    private static Object handleGain(Object[] args) {
        BaseScreen screen = (BaseScreen) args[0];
        int state = flowState;
        // The xor plus the doubled and is an add without a plus sign, giving state + 73; from
        // flowState 0 the sum is 73, which is odd, so control skips the if.
        int sum = (state ^ 0x49) + ((state & 0x49) << 1);
        flowParity = sum % 128;
        if (sum % 2 == 0) {
            screen.callbacks.setGain(screen.value);
            throw null;
        }
        screen.callbacks.setGain(screen.value);
        int next = flowState;
        int masked = next & 0x39;
        int merged = -(-(next ^ 0x39 | masked));
        // masked plus merged equals next + 57, so flowParity ends as (flowState + 57) % 128.
        flowParity = ((masked & merged) + (merged | masked)) % 128;
        return null;
    }
    private static Object handleOrientation(Object[] args) {
        BaseScreen screen = (BaseScreen) args[0];
        // From the initial flowParity of 1, sum is 6, which is even, so the call after the if
        // runs.
        int sum = flowParity + 5;
        flowState = sum % 128;
        if (sum % 2 != 0) {
            screen.callbacks.setOrientation(screen.value);
            throw null;
        }
        screen.callbacks.setOrientation(screen.value);
        return null;
    }
    private static Object handleContrast(Object[] args) {
        BaseScreen screen = (BaseScreen) args[0];
        int state = flowState;
        int carry = (state ^ 0x21 | state & 0x21) << 1;
        int negated = -(~state & 0x21 | state & ~0x21);
        // carry minus the xor term equals flowState + 33, so the parity of flowState decides the
        // branch.
        int sum = (carry & negated) + (negated | carry);
        flowParity = sum % 128;
        if (sum % 2 == 0) {
            screen.callbacks.setContrast(screen.value);
            throw null;
        }
        screen.callbacks.setContrast(screen.value);
        int next = flowState;
        int toggled = next ^ 0x67;
        int shifted = (next & 0x67 | toggled) << 1;
        int negatedNext = -toggled;
        // shifted plus negatedNext equals next + 103, so flowParity ends as (flowState + 103) %
        // 128.
        flowParity = ((shifted & negatedNext) + (shifted | negatedNext)) % 128;
        return null;
    }
    private static Object handleRotation(Object[] args) {
        BaseScreen screen = (BaseScreen) args[0];
        // From the initial flowParity of 1, sum is 100, which is even.
        int sum = flowParity + 99;
        flowState = sum % 128;
        if (sum % 2 != 0) {
            screen.callbacks.setRotation(screen.value);
            throw null;
        }
        screen.callbacks.setRotation(screen.value);
        return null;
    }
    private static Object handleFocus(Object[] args) {
        BaseScreen screen = (BaseScreen) args[0];
        int parity = flowParity;
        int masked = parity & 0xf;
        int merged = parity ^ 0xf | masked;
        // The and plus the or of the same pair equals flowParity + 15.
        int sum = (masked & merged) + (merged | masked);
        flowState = sum % 128;
        if (sum % 2 != 0) {
            screen.callbacks.setFocusMode(screen.value);
            throw null;
        }
        screen.callbacks.setFocusMode(screen.value);
        return null;
    }
    private static Object handleLayout(Object[] args) {
        BaseScreen screen = (BaseScreen) args[0];
        // From the initial flowParity of 1, sum is 68, which is even.
        int sum = flowParity + 67;
        flowState = sum % 128;
        if (sum % 2 != 0) {
            screen.callbacks.setLayout(screen.value);
            int trap = 47 / 0;
        } else {
            screen.callbacks.setLayout(screen.value);
        }
        return null;
    }
    private static Object handleBitrate(Object[] args) {
        BaseScreen screen = (BaseScreen) args[0];
        int parity = flowParity;
        // The and plus the or equals flowParity + 63; from 1 that is 64, which is even.
        int sum = (parity & 0x3f) + (parity | 0x3f);
        flowState = sum % 128;
        if (sum % 2 != 0) {
            screen.callbacks.setBitrate(screen.value);
            int trap = 15 / 0;
        } else {
            screen.callbacks.setBitrate(screen.value);
        }
        int next = flowState + 6;
        // ~next plus twice next is next - 1, so flowParity becomes (flowState + 5) % 128.
        flowParity = (~next + (next << 1)) % 128;
        return null;
    }
    private static Object handlePadding(Object[] args) {
        BaseScreen screen = (BaseScreen) args[0];
        // From the initial flowParity of 1, sum is 78; flowState becomes 78 and flowParity then
        // becomes (78 + 87) % 128 = 37.
        int sum = flowParity + 77;
        flowState = sum % 128;
        if (sum % 2 != 0) {
            screen.callbacks.setPadding(screen.value);
            int trap = 62 / 0;
        } else {
            screen.callbacks.setPadding(screen.value);
        }
        flowParity = (flowState + 87) % 128;
        return null;
    }
    private static Object handleDelay(Object[] args) {
        BaseScreen screen = (BaseScreen) args[0];
        int state = flowState;
        // sum equals flowState + 111, so an odd flowState gives an even sum.
        int sum = (state & 0x6f) + (state | 0x6f);
        flowParity = sum % 128;
        if (sum % 2 == 0) {
            screen.callbacks.setDelay(screen.value);
            int trap = 71 / 0;
        } else {
            screen.callbacks.setDelay(screen.value);
        }
        return null;
    }
    public final void reset() {
        // The key and offset are fixed per wrapper, while the identity hash varies by object; all
        // three feed the switch index.
        dispatch(new Object[]{this}, -1389583020, 1389583023, System.identityHashCode(this));
    }
    public final void release() {
        dispatch(new Object[]{this}, 2119369892, -2119369880, System.identityHashCode(this));
    }
    public final void pause() {
        dispatch(new Object[]{this}, -939854584, 939854595, System.identityHashCode(this));
    }
    public final void resume() {
        dispatch(new Object[]{this}, 2072827810, -2072827801, System.identityHashCode(this));
    }
    public final void start() {
        dispatch(new Object[]{this}, -853421109, 853421116, System.identityHashCode(this));
    }
    public final void stop() {
        dispatch(new Object[]{this}, -1194324373, 1194324377, System.identityHashCode(this));
    }
    public final void refresh() {
        dispatch(new Object[]{this}, -2109324084, 2109324092, System.identityHashCode(this));
    }
    public final void clear() {
        dispatch(new Object[]{this}, 321840419, -321840406, System.identityHashCode(this));
    }
    public final void open() {
        dispatch(new Object[]{this}, -1781885198, 1781885199, System.identityHashCode(this));
    }
    public final void close() {
        dispatch(new Object[]{this}, -79244429, 79244431, System.identityHashCode(this));
    }
    public abstract void render();
    public final void update() {
        dispatch(new Object[]{this}, 1428671609, -1428671599, System.identityHashCode(this));
    }
    public boolean isReady() {
        // Does not call dispatch; it only moves flowParity to (flowState + 41) % 128 and returns
        // false on every call.
        flowParity = (flowState + 41) % 128;
        return false;
    }
    public final void flush() {
        dispatch(new Object[]{this}, -48232439, 48232439, System.identityHashCode(this));
    }
    public final int getState() {
        // The unboxing needs dispatch to return an Integer, which only case 5 does; a null result
        // would make this throw NullPointerException.
        return ((Integer) dispatch(new Object[]{this}, -1439095279, 1439095284, System.identityHashCode(this))).intValue();
    }
    public final void apply() {
        dispatch(new Object[]{this}, 1028736743, -1028736737, System.identityHashCode(this));
    }
}
