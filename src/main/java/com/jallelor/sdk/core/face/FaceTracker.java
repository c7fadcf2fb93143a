/*
 * Smooths a sequence of face detections with two smoothers, each built with 0.2. The
 * ExponentialSmoother takes one Double read from each detection, and the RectSmoother takes its
 * box. smooth and reset both enter dispatch, which decides from its three int arguments whether to
 * run smoothResult or resetSmoothers. Those helpers reach the smoothers and FaceDetection only
 * through their dispatch methods, each with a fixed key pair. smoothResult feeds in the new values
 * and builds a fresh FaceDetection from the smoothers' current outputs. resetSmoothers makes one
 * call on each smoother, passing only that smoother. The static counters rounds and steps are
 * shared by all instances and updated without locking.
 */
package com.jallelor.sdk.core.face;

import android.graphics.RectF;

import com.jallelor.sdk.core.animation3.ExponentialSmoother;
import com.jallelor.sdk.core.animation3.RectSmoother;
import com.jallelor.sdk.core.face2.FaceDetection;

public final class FaceTracker {
    private static int steps = 1;
    private static int rounds;
    /**
     * Held per tracker, so separate trackers keep separate smoother state; only the static
     * counters are shared.
     */
    private final ExponentialSmoother positionSmoother = new ExponentialSmoother(0.2d);
    private final RectSmoother sizeSmoother = new RectSmoother(0.2d);

    // Selects the implementation from the key arguments.
    public static Object dispatch(Object[] args, int key, int check, int hash) {
        int notCheck = ~check;
        int notHash = ~hash;
        // The expression uses wrapping int arithmetic; a result of exactly 1 runs smoothResult and
        // any other value runs resetSmoothers.
        if ((~(key | check | hash) | ~(notCheck | notHash | key)) * 318
                + ((~(notCheck | hash) | ~(notHash | key | check)) * 318
                + ((~(~key | hash) | notCheck) * -318 + (check * -317 + key * 319))) != 1) {
            return resetSmoothers(args);
        }
        return smoothResult(args);
    }

    /**
     * Expects the tracker at args[0], ignores any further entries and returns null.
     */
    private static Object resetSmoothers(Object[] args) {
        FaceTracker faceTracker = (FaceTracker) args[0];
        int step = steps;
        int either = step | 123;
        int doubled = either << 1;
        int negated = -(~(step & 123) & either);
        // doubled is 2*(steps|123) and negated is -(steps^123), so next is steps+123.
        int next = (doubled ^ negated) + ((negated & doubled) << 1);
        rounds = next % 128;
        if (next % 2 != 0) {
            Object[] positionArgs = new Object[1];
            ExponentialSmoother.dispatch(positionArgs, 1718837435, -1718837434,
                    System.identityHashCode(positionArgs[0] = faceTracker.positionSmoother));
            Object[] sizeArgs = new Object[1];
            RectSmoother.dispatch(sizeArgs, 632553354, -632553353,
                    System.identityHashCode(sizeArgs[0] = faceTracker.sizeSmoother));
            int trap = 75 / 0;
        } else {
            // Each smoother is passed in a one-element array with the same key pair each time; the
            // assignment inside identityHashCode stores the smoother before dispatch reads the
            // array.
            Object[] positionArgs = new Object[1];
            ExponentialSmoother.dispatch(positionArgs, 1718837435, -1718837434,
                    System.identityHashCode(positionArgs[0] = faceTracker.positionSmoother));
            Object[] sizeArgs = new Object[1];
            RectSmoother.dispatch(sizeArgs, 632553354, -632553353,
                    System.identityHashCode(sizeArgs[0] = faceTracker.sizeSmoother));
        }
        return null;
    }

    /**
     * Expects the tracker at args[0] and the new FaceDetection at args[1].
     */
    private static Object smoothResult(Object[] args) {
        FaceTracker faceTracker = (FaceTracker) args[0];
        FaceDetection faceDetection = (FaceDetection) args[1];
        int round = rounds;
        int common = round & 27;
        // differing is round^27 and carry is (round&27)<<1, so next is rounds+27.
        int differing = (round | 27) & ~common;
        int carry = common << 1;
        int next = ((differing | carry) << 1) - (differing ^ carry);
        steps = next % 128;
        if (next % 2 != 0) {
            RectF box = (RectF) FaceDetection.dispatch(new Object[]{faceDetection}, 467860342, -467860338,
                    System.identityHashCode(faceDetection));
            Object[] positionArgs = new Object[2];
            ExponentialSmoother positionSmoother = (ExponentialSmoother) (positionArgs[0] = faceTracker.positionSmoother);
            // Unboxes the Double read from the detection; if FaceDetection.dispatch returned null,
            // this line would throw NullPointerException.
            positionArgs[1] = ((Double) FaceDetection.dispatch(new Object[]{faceDetection}, 926467607, -926467604,
                    System.identityHashCode(faceDetection))).doubleValue();
            // Feeds that value to positionSmoother; the returned Double is not used, because the
            // output is read back after the box update.
            Double smoothedValue = (Double) ExponentialSmoother.dispatch(positionArgs, 1302537881, -1302537878,
                    System.identityHashCode(positionSmoother));
            // When the detection yields no RectF, sizeSmoother gets no input this frame, but its
            // current rect is still read for the result.
            if ((RectF) FaceDetection.dispatch(new Object[]{faceDetection}, 467860342, -467860338,
                    System.identityHashCode(faceDetection)) != null) {
                int step = steps;
                int toggled = step ^ 21;
                // ~-toggled is toggled-1, so nextStep is 2*(steps|21)-(steps^21), which equals
                // steps+21.
                int nextStep = ((step & 21 | toggled) << 1) - ~-toggled - 1;
                rounds = nextStep % 128;
                if (nextStep % 2 != 0) {
                    Object[] sizeArgs = new Object[2];
                    RectSmoother sizeSmoother = (RectSmoother) (sizeArgs[0] = faceTracker.sizeSmoother);
                    sizeArgs[1] = (RectF) FaceDetection.dispatch(new Object[]{faceDetection}, 467860342, -467860338,
                            System.identityHashCode(faceDetection));
                    RectSmoother.dispatch(sizeArgs, -1699689411, 1699689413, System.identityHashCode(sizeSmoother));
                    throw null;
                }
                Object[] sizeArgs = new Object[2];
                RectSmoother sizeSmoother = (RectSmoother) (sizeArgs[0] = faceTracker.sizeSmoother);
                sizeArgs[1] = (RectF) FaceDetection.dispatch(new Object[]{faceDetection}, 467860342, -467860338,
                        System.identityHashCode(faceDetection));
                // Passes this frame's box to sizeSmoother with the update key pair.
                RectSmoother.dispatch(sizeArgs, -1699689411, 1699689413, System.identityHashCode(sizeSmoother));
            }
            Object[] resultArgs = new Object[1];
            ExponentialSmoother currentPosition;
            RectSmoother currentSize;
            // Builds a new detection whose value comes from positionSmoother and whose box comes
            // from sizeSmoother, both read after this frame's updates.
            FaceDetection smoothed = new FaceDetection(((Double) ExponentialSmoother.dispatch(
                    new Object[]{currentPosition = faceTracker.positionSmoother}, -508254371, 508254371,
                    System.identityHashCode(currentPosition))).doubleValue(),
                    (RectF) RectSmoother.dispatch(new Object[]{currentSize = faceTracker.sizeSmoother}, -1049518755,
                    1049518755, System.identityHashCode(currentSize)));
            resultArgs[0] = smoothed;
            RectF smoothedBox = (RectF) FaceDetection.dispatch(resultArgs, 467860342, -467860338,
                    System.identityHashCode(smoothed));
            int step = steps;
            // Adds 51 to steps, modulo 128, before returning.
            rounds = (((step | 51) << 1) - (step ^ 51)) % 128;
            return smoothed;
        }
        RectF box = (RectF) FaceDetection.dispatch(new Object[]{faceDetection}, 467860342, -467860338,
                System.identityHashCode(faceDetection));
        Object[] positionArgs = new Object[2];
        ExponentialSmoother positionSmoother = (ExponentialSmoother) (positionArgs[0] = faceTracker.positionSmoother);
        positionArgs[1] = ((Double) FaceDetection.dispatch(new Object[]{faceDetection}, 926467607, -926467604,
                System.identityHashCode(faceDetection))).doubleValue();
        Double smoothedValue = (Double) ExponentialSmoother.dispatch(positionArgs, 1302537881, -1302537878,
                System.identityHashCode(positionSmoother));
        RectF currentBox = (RectF) FaceDetection.dispatch(new Object[]{faceDetection}, 467860342, -467860338,
                System.identityHashCode(faceDetection));
        throw null;
    }

    /**
     * Uses the same key pair as FaceDetectionAnalyzer's path for a found face; the cast requires
     * dispatch to return a FaceDetection or null.
     */
    public final FaceDetection smooth(FaceDetection detection) {
        return (FaceDetection) dispatch(new Object[]{this, detection}, -542791624, 542791625, System.identityHashCode(this));
    }

    /**
     * Discards the return value of dispatch; the analyzer sends this same key pair when it finds
     * no usable face.
     */
    public final void reset() {
        dispatch(new Object[]{this}, -1644465058, 1644465058, System.identityHashCode(this));
    }
}
