/*
 * Picks an auto-exposure target fps range from a camera's characteristics. Each public or private
 * entry point calls dispatch, and the value its formula computes from three integer keys sends
 * control to one of three bodies: the top-level selection, a cap computation, or the range
 * chooser. The top-level body reads the available ranges and derives a cap from the first range's
 * lower bound: 30, or 30000 when that bound exceeds a threshold. It then hands the ranges and that
 * cap to the chooser as the target. Two static mod-128 counters are advanced at each step, and
 * several of their parity checks end the call with throw null.
 */
package com.jallelor.sdk.core.camera2;


import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

public final class FpsRangeSelector {
    // Opaque control-flow state updated on every call.
    private static int controlStateA = 1;
    /**
     * Paired with controlStateA: each step reads one counter, mixes it with a constant and stores
     * the result mod 128 in the other, so both stay within -127..127.
     */
    private static int controlStateB;

    public static Range<Integer> selectFpsRange(CameraCharacteristics characteristics) {
        // The third key here is the truncated current time, and it takes part in the selector
        // formula like the other two keys.
        return (Range) dispatch(new Object[]{characteristics}, -733063883, 733063883, (int) System.currentTimeMillis());
    }

    private static Range<Integer> chooseRangeAt(Range<Integer>[] ranges, int targetFps) {
        return (Range) dispatch(new Object[]{ranges, targetFps}, -1303879906, 1303879908, targetFps);
    }

    // Routes to the implementation selected by the three key arguments.
    public static Object dispatch(Object[] args, int key1, int key2, int key3) {
        // A result of 1 computes the fps cap inline, 2 runs the range chooser, and any other value
        // runs the top-level selection.
        int selector = (key1 | ~(key2 | ~key3)) * 56 + (~(key1 | key2) * -56 + ((~(key1 | key3) | key2) * 56 + (key2 * -55 + key1 * -55)));
        if (selector != 1) {
            if (selector != 2) {
                return selectFpsRangeInternal(args);
            }
            return chooseRangeAtInternal(args);
        }
        // Cap branch: args[0] is a range's lower bound, and the result is returned as a boxed
        // Integer.
        int lowerFps = ((Number) args[0]).intValue();
        ((Number) args[1]).intValue();
        int state = controlStateA;
        int common = state & 0x2d;
        int diff = (state | 0x2d) & ~common;
        int carry = -(-(common << 1));
        int next = ((diff | carry) << 1) - (diff ^ carry);
        int nextMod = next % 128;
        controlStateB = nextMod;
        int fpsCap;
        // Devices reporting fps in thousandths get a scaled target.
        if (next % 2 != 0 ? lowerFps > 23427 : lowerFps > 1000) {
            int masked = nextMod & 0x2b;
            controlStateA = ((masked) - (~(nextMod ^ 0x2b | masked)) - 1) % 128;
            fpsCap = 30000;
        } else {
            controlStateA = ((nextMod
                    ^ 0x23) + ((nextMod & 0x23) << 1)) % 128;
            fpsCap = 30;
        }
        return fpsCap;
    }

    private static int fpsCapFor(int lowerFps, int marker) {
        return ((Integer) dispatch(new Object[]{lowerFps, marker}, 1723449545, -1723449544, lowerFps)).intValue();
    }

    /**
     * The characteristics must report at least one target fps range, because ranges[0] is read
     * without a length check.
     */
    private static Object selectFpsRangeInternal(Object[] args) {
        CameraCharacteristics characteristics = (CameraCharacteristics) args[0];
        int state = controlStateB;
        int next = -2 - ~(((state | 0x50) << 1) - (state ^ 0x50));
        controlStateA = next
                % 128;
        Object result;
        // Both branches make the same calls on the same data and differ only in the value stored
        // in capArgs[1].
        if (next % 2 == 0) {
            Object[] rangeArgs = new Object[2];
            Object[] capArgs = new Object[2];
            Range[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            int lowerFps = ((Integer) ranges[0].getLower()).intValue();
            capArgs[0] = lowerFps;
            capArgs[1] = 68;
            rangeArgs[0] = ranges;
            // The cap is derived from the first reported range only, so the unit of that range
            // decides whether the target is 30 or 30000.
            int fpsCap = ((Integer) dispatch(capArgs, 1723449545, -1723449544, lowerFps)).intValue();
            rangeArgs[1] = fpsCap;
            // The ranges and the cap go to the chooser. The cap arrives as args[1] and serves as
            // the target upper bound.
            result = dispatch(rangeArgs, -1303879906, 1303879908, fpsCap);
        } else {
            Object[] rangeArgs = new Object[2];
            Object[] capArgs = new Object[2];
            Range[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            int lowerFps = ((Integer) ranges[0].getLower()).intValue();
            capArgs[0] = lowerFps;
            capArgs[1] = 30;
            rangeArgs[0] = ranges;
            int fpsCap = ((Integer) dispatch(capArgs, 1723449545, -1723449544, lowerFps)).intValue();
            rangeArgs[1] = fpsCap;
            result = dispatch(rangeArgs, -1303879906, 1303879908, fpsCap);
        }
        Range range = (Range) result;
        int stateAfter = controlStateA;
        int diff = stateAfter & ~0x41 | ~stateAfter & 0x41;
        int carry = -(-((stateAfter & 0x41) << 1));
        int nextAfter = (diff & carry) + (carry | diff);
        controlStateB = nextAfter % 128;
        // A NullPointerException from throw null ends the call when this parity is odd. Otherwise
        // the chosen range, or null, is returned.
        if (nextAfter % 2 != 0) {
            throw null;
        }
        return range;
    }

    // An exact upper bound match wins; otherwise ranges below the target are preferred, then the closest one.
    private static Object chooseRangeAtInternal(Object[] args) {
        // On an empty array the loop does not run and best stays null. That null is returned
        // unless the final parity check throws.
        int i = 0;
        Range[] ranges = (Range[]) args[0];
        int targetFps = ((Number) args[1]).intValue();
        int state = controlStateA;
        int next = ((state | 0x62) << 1) - (state ^ 0x62) - 1;
        controlStateB = next % 128;
        int parity = next % 2;
        int length = ranges.length;
        Range best = null;
        while (i < length) {
            int loopState = controlStateB;
            controlStateA = ((loopState
                    ^ 0x39) + ((loopState & 0x39) << 1)) % 128;
            Range candidate = ranges[i];
            // An upper bound equal to the target returns immediately, after two parity checks that
            // may throw instead.
            if (((Integer) candidate.getUpper()).intValue() == targetFps) {
                int matchSum = controlStateB
                        + 23;
                int matchMod = matchSum % 128;
                controlStateA = matchMod;
                if (matchSum % 2 == 0) {
                    throw null;
                }
                int diff = matchMod & ~0x75 | ~matchMod & 0x75;
                int carry = -(-((matchMod & 0x75) << 1));
                int matchNext = (diff ^ carry) + ((diff & carry) << 1);
                controlStateB = matchNext
                        % 128;
                if (matchNext % 2 != 0) {
                    throw null;
                }
                return candidate;
            }
            check: {
                // The first candidate that does not match exactly becomes the provisional best
                // with no comparison.
                if (best == null) {
                    int firstState = controlStateA;
                    int firstSum = ((firstState | 0x6c) << 1) - (firstState ^ 0x6c);
                    int firstMod = (~firstSum + (firstSum << 1)) % 128;
                    controlStateB = firstMod;
                    controlStateA = ((firstMod ^ 0x7e) + ((firstMod & 0x7e) << 1) - 1) % 128;
                    best = candidate;
                } else {
                    if (((Integer) candidate.getUpper()).intValue() > targetFps) {
                        int aboveState = controlStateA;
                        int shifted = (aboveState ^ 0x37 | aboveState & 0x37) << 1;
                        int negXor = -(~aboveState & 0x37 | aboveState & ~0x37);
                        int aboveNext = (shifted & negXor) + (negXor | shifted);
                        controlStateB = aboveNext
                                % 128;
                        if (aboveNext % 2 != 0) {
                            ((Integer) best.getUpper()).intValue();
                            throw null;
                        }
                        // A candidate above the target never replaces a best that is already below
                        // the target.
                        if (((Integer) best.getUpper()).intValue() < targetFps) {
                            break check;
                        }
                    }
                    if (((Integer) candidate.getUpper()).intValue() < targetFps) {
                        int belowState = controlStateA;
                        int either = belowState | 0x15;
                        int eitherShifted = either << 1;
                        int negXor = -(~(belowState & 0x15) & either);
                        controlStateB = ((eitherShifted
                                & negXor) + (negXor | eitherShifted)) % 128;
                        // A candidate below the target always replaces a best above the target,
                        // whatever the distances.
                        if (((Integer) best.getUpper()).intValue() > targetFps) {
                            int swapState = controlStateA;
                            int diff = swapState & ~0x27 | ~swapState & 0x27;
                            int carry = -(-((swapState & 0x27) << 1));
                            int swapNext = (diff & carry) + (carry | diff);
                            int swapMod = swapNext % 128;
                            controlStateB = swapMod;
                            if (swapNext % 2 != 0) {
                                throw null;
                            }
                            int both = swapMod & 0x5b;
                            int any = -(-(swapMod | 0x5b));
                            controlStateA = ((both
                                    & any) + (any | both)) % 128;
                            best = candidate;
                            break check;
                        }
                    }
                    // Reached when both bounds lie on the same side of the target, or when the
                    // candidate is above it and best equals it.
                    int negCandidate = -((Integer) candidate.getUpper()).intValue();
                    int shared = targetFps & negCandidate;
                    // Because (n^t)+2(n&t) equals n+t, this value is targetFps minus the
                    // candidate's upper bound.
                    int candidateDistance = ((negCandidate | targetFps) & ~shared) + (shared << 1);
                    int negBest = -((Integer) best.getUpper()).intValue();
                    int scaledBest = negBest * -1335;
                    int scaledTarget = -(-(targetFps * -667));
                    int sumHigh = (scaledBest ^ scaledTarget | scaledBest & scaledTarget) << 1;
                    int sumLow = -(~scaledBest & scaledTarget | ~scaledTarget & scaledBest);
                    int weighted = (sumHigh ^ sumLow) + ((sumLow & sumHigh) << 1);
                    int notTarget = ~targetFps;
                    int bothBits = negBest & targetFps;
                    int eitherBits = ~bothBits & (negBest | targetFps);
                    int neitherBits = ~(eitherBits & bothBits | eitherBits ^ bothBits);
                    int xorNotTarget = notTarget ^ neitherBits;
                    int andNotTarget = neitherBits & notTarget;
                    int scaledNeither = -(-((xorNotTarget ^ andNotTarget | andNotTarget & xorNotTarget) * -668));
                    int overlap = weighted & scaledNeither;
                    int zeroMask = notTarget & targetFps;
                    int noBits = ~(zeroMask | ~zeroMask & (notTarget | targetFps));
                    int xorBest = negBest ^ noBits;
                    int andBest = noBits & negBest;
                    // The chain continues toward the full sum. Together with scaledCommon, which
                    // is always -668, it reduces to targetFps minus best's upper bound.
                    int partial = (~overlap & (weighted | scaledNeither)) + (overlap << 1) - ~-~((andBest & xorBest | xorBest ^ andBest) * 1336) - 2;
                    int mixedBits = ~negBest & targetFps | notTarget & negBest;
                    int combined = mixedBits & bothBits | mixedBits ^ bothBits;
                    int flippedTarget = ~targetFps;
                    int flipped = ~flippedTarget & combined | ~combined & flippedTarget;
                    int common = combined & flippedTarget;
                    int scaledCommon = -(-((common & flipped | flipped ^ common) * 668));
                    // The candidate wins only if it is strictly closer to the target, so on a tie
                    // the earlier range stays best. For example, with a target of 30, a candidate
                    // of 24 and a best of 20, 6 < 10 and the candidate is taken.
                    if (Math.abs(candidateDistance) < Math.abs((~scaledCommon & partial | ~partial & scaledCommon) + ((partial & scaledCommon) << 1))) {
                        int closerState = controlStateA;
                        int diff = closerState & ~0xf | ~closerState & 0xf;
                        int carry = (closerState & 0xf) << 1;
                        int closerMod = ((diff ^ carry) + ((carry & diff) << 1)) % 128;
                        controlStateB = closerMod;
                        controlStateA = ((closerMod
                                & 0x49) + (closerMod | 0x49)) % 128;
                        best = candidate;
                    }
                }
            }
            int low = i & 1;
            int rest = (i | 1) & ~low;
            int carry = low << 1;
            // These steps add one to i: even i gives (i|1) with no carry, and odd i gives (i-1)+2.
            i = ((rest & carry) << 1) + (rest ^ carry);
            int stepState = controlStateA;
            int stepBoth = stepState & 0x3b;
            controlStateB = (((stepState
                    | 0x3b) & ~stepBoth) + (stepBoth << 1)) % 128;
        }
        int endState = controlStateB;
        int endNext = ((endState ^ 0xb | endState & 0xb) << 1) - ~-(~endState & 0xb | endState & ~0xb) - 1;
        controlStateA = endNext
                % 128;
        // An even value here throws null instead of returning, after the whole array has been
        // scanned.
        if (endNext % 2 == 0) {
            throw null;
        }
        return best;
    }
}
