/*
 * Stores a low bound, a high bound and a pending ScreenOrientation2 result, and routes every
 * public getter and setter through the static dispatch method. Each accessor packs its receiver
 * and any arguments into an Object array and passes two seeds whose sum selects the switch case in
 * dispatch. Each case also rewrites the static counters sequence and phase modulo 128, so that
 * state is shared by every Session instance.
 */
package com.jallelor.sdk.core.animation2;

import com.jallelor.sdk.core.camera2.ScreenOrientation2;

public final class Session {

    /**
     * Written only together with highBound, by setBounds through case 4, and read back by
     * getLowBound through the default case.
     */
    private int lowBound;

    private int highBound;

    private ScreenOrientation2 pendingResult;

    /**
     * The seeds sum to 4, so dispatch takes case 4; min is passed as the third seed, which leaves
     * the selected case unchanged.
     */
    public final void setBounds(final int min, final int max) {
        dispatch(new Object[]{this, min, max}, 1151331349, -1151331345, min);
    }

    /**
     * The seeds sum to 0, which matches no case label, so the default branch returns lowBound
     * boxed as an Integer.
     */
    public final int getLowBound() {
        return ((Integer) dispatch(new Object[]{this}, 1499420789, -1499420789, System.identityHashCode(this))).intValue();
    }

    /**
     * The seeds sum to 3, selecting case 3, which returns pendingResult as stored.
     */
    public final ScreenOrientation2 getPendingResult() {
        return (ScreenOrientation2) dispatch(new Object[]{this}, -1926516098, 1926516101, System.identityHashCode(this));
    }

    /**
     * The seeds sum to 1, selecting case 1, which returns highBound.
     */
    public final int getHighBound() {
        return ((Integer) dispatch(new Object[]{this}, 1869382353, -1869382352, System.identityHashCode(this))).intValue();
    }

    /**
     * The seeds sum to 2, selecting case 2, which stores result into pendingResult.
     */
    public final void setPendingResult(final ScreenOrientation2 result) {
        dispatch(new Object[]{this, result}, 519913104, -519913102, System.identityHashCode(this));
    }

    private static int sequence = 1;

    private static int phase =0;

    /**
     * args[0] is always the Session receiver; only the setters add values, as args[1] for the
     * result or args[1] and args[2] for the bounds.
     */
    public static Object dispatch(Object[] args, int seed0, int seed1, int seed2) {
        int mask0 = ~seed0, mask1 = ~seed1, mask2 = ~seed2;
        int maskBoth = mask0 | mask1;
        // Opaque selector; the expression evaluates to seed0 + seed1.
        int branchKey = (~(seed0 | mask1 | seed2) | (~(seed1 | mask0) | ~(mask2 | mask0))) * 497
            + ((~(maskBoth | seed2) | ~(mask1 | mask2 | seed0)) * 497
            + (~maskBoth * 497 + (seed1 * -496 + seed0 * -496)));
        switch (branchKey) {
            case 1:
                Session session = (Session)args[0];
                int phaseValue = phase;
                // The counters stay within 0 to 127 for non-negative values; for example, phase 0
                // gives sequence 11.
                sequence = (phaseValue + 11) % 128;
                int var = session.highBound;
                int calcValue = phaseValue & ~91 | ~phaseValue & 91;
                int altCalc = -(-((phaseValue & 91) << 1));
                sequence = (((calcValue | altCalc) << 1) - (altCalc ^ calcValue)) % 128;
                return var;
            case 2:
                Session obj = (Session)args[0];
                ScreenOrientation2 orientation = (ScreenOrientation2) args[1];
                int storedSeq = sequence;
                int xorResult = storedSeq ^ 105;
                int utm = (((storedSeq & 105 | xorResult) << 1) - xorResult) % 128;
                phase = utm;
                obj.pendingResult = orientation;
                int baseVal = ((utm ^ 3 | utm & 3) << 1) - ~-(utm & ~3 | ~utm & 3) - 1;
                sequence = baseVal % 128;
                if (baseVal % 2 == 0) {
                    throw null;
                }
                return null;
            case 3:
                Session s = (Session)args[0];
                int currentPhase = phase;
                int op1 = ((currentPhase | 117) << 1) - (~currentPhase & 117 | currentPhase & ~117);
                sequence = op1 % 128;
                int op2 = op1 % 2;
                ScreenOrientation2 pending = s.pendingResult;
                if (op2 == 0) {
                    int trap = 26 / 0;
                }
                return pending;
            case 4:
                Session target = (Session)args[0];
                int low = ((Number) args[1]).intValue();
                int high = ((Number) args[2]).intValue();
                int prevPhase = phase;
                sequence = ((prevPhase & ~27 | ~prevPhase & 27) + ((prevPhase & 27) << 1)) % 128;
                // Both bounds are stored exactly as given, and min is not compared with max.
                target.lowBound = low;
                target.highBound = high;
                int mixedPhase = (prevPhase ^ 103) + ((prevPhase & 103) << 1);
                sequence = mixedPhase % 128;
                if (mixedPhase % 2 == 0) {
                    throw null;
                }
                return null;
            default:
                Session obj2 = (Session)args[0];
                int basePhase = phase;
                int shifted = basePhase + 39;
                sequence = shifted % 128;
                int parity = shifted % 2;
                // lowBound is read before the counters are updated again, so the returned value
                // does not depend on them.
                int result = obj2.lowBound;
                if (parity == 0) {
                    int trap = 86 / 0;
                }
                int adjusted = (basePhase & 54) + (basePhase | 54) - 1;
                sequence = adjusted % 128;
                if (adjusted % 2 == 0) {
                    throw null;
                }
                return result;
        }
    }

}
