/*
 * Holds sixteen final configuration values (doubles, ints, a boolean and a weight array) and
 * exposes each through a public getter. Every getter wraps this instance in a one-element array
 * and calls dispatch with two integer keys. The sum of the keys picks a branch, which reads one
 * field, boxes it and returns it; the getter then unboxes the result. Every branch also rewrites
 * the two static counters, so all instances share that state and each read advances it. Weights
 * leave either as a fresh array copy or wrapped in a Matrix2.
 */
package com.jallelor.sdk.core.liveness;

import com.jallelor.sdk.core.animation3.Matrix2;

import java.util.Arrays;


/**
 * No method writes to an instance field after the constructor; accessors only read fields and
 * update the two static counters.
 */
public final class LivenessParameters {
    // Scrambled counters; they only steer the opaque parity checks in the accessors.
    private static int dispatchState;
    /**
     * Three default weights, the last 30% larger than the other two; their length matches the
     * three-element Matrix2 wrapping done for weightsVector only if callers pass three values.
     */
    public static final double[] defaultWeights = {1.0d, 1.0d, 1.3d};
    /**
     * dispatchState starts at 0 by default and this one at 67. Every later update adds a
     * non-negative constant to one counter and takes the remainder mod 128, so both stay within
     * 0..127 and Java's % never sees a negative operand.
     */
    private static int dispatchIndex = 67 % 128;
    private final double cropRectScale;
    /**
     * Read through the default branch of dispatch, the only field reached without a numbered case.
     */
    private final int durationOfPause;
    private final boolean enableLongerLAPause;
    private final double faceOffset;
    private final int frameCount;
    private final int frameSelectionWindow;
    private final double largeFaceThreshold;
    /**
     * Stored as a double but handed out as a float, so getLocoUpdateInterval can lose precision
     * (0.1 becomes the nearest float).
     */
    private final double locoUpdateInterval;
    private final int maximumMotionUpdatesPerCheckpoint;
    private final double maxSmallerTarget;
    private final double minLargerTarget;
    private final double vectorProgressScale;
    /**
     * The exact array passed to the constructor, kept by reference. getWeightsVector returns a
     * copy of it, while getWeightsVectorObject passes this same array to Matrix2.
     */
    private final double[] weightsVector;
    private final double finalDistanceFromTarget;
    private final double finalSizeRatio;
    private final double finalSizeErrorFromTarget;

    static {
        if (67 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Stores each argument unchanged, with no range or null checks. The parameter order differs
     * from the field declaration order and is the order toString prints.
     */
    public LivenessParameters(double locoUpdateInterval, int frameCount, double finalDistanceFromTarget, double finalSizeRatio, double[] weightsVector, double vectorProgressScale, double finalSizeErrorFromTarget, double largeFaceThreshold, int frameSelectionWindow, int maximumMotionUpdatesPerCheckpoint, double faceOffset, double minLargerTarget, double maxSmallerTarget, double cropRectScale, boolean enableLongerLAPause, int durationOfPause) {
        this.locoUpdateInterval = locoUpdateInterval;
        this.frameCount = frameCount;
        this.finalDistanceFromTarget = finalDistanceFromTarget;
        this.finalSizeRatio = finalSizeRatio;
        this.weightsVector = weightsVector;
        this.vectorProgressScale = vectorProgressScale;
        this.finalSizeErrorFromTarget = finalSizeErrorFromTarget;
        this.largeFaceThreshold = largeFaceThreshold;
        this.frameSelectionWindow = frameSelectionWindow;
        this.maximumMotionUpdatesPerCheckpoint = maximumMotionUpdatesPerCheckpoint;
        this.faceOffset = faceOffset;
        this.minLargerTarget = minLargerTarget;
        this.maxSmallerTarget = maxSmallerTarget;
        this.cropRectScale = cropRectScale;
        this.enableLongerLAPause = enableLongerLAPause;
        this.durationOfPause = durationOfPause;
    }

    private static Object readFrameCount(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        // dispatchIndex becomes dispatchState + 67, reduced mod 128.
        int state = (dispatchState + 67) % 128;
        dispatchIndex = state;
        int frameCount = parameters.frameCount;
        int masked = state & 0x23;
        // masked - ~x - 1 equals masked + x, and (s & 0x23) + (s | 0x23) equals s + 0x23. So next
        // is state + 35; from dispatchState 0, state is 67, masked 3, x 99, and next is 102.
        int next = masked - ~-(-(state ^ 0x23 | masked)) - 1;
        dispatchState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return Integer.valueOf(frameCount);
    }

    private static Object readEnableLongerPause(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int state = dispatchState;
        // Twice the OR minus the XOR equals the plain sum, so the new index is state + 33 mod 128.
        int index = dispatchIndex = (((state ^ 0x21 | state & 0x21) << 1) - (~state & 0x21 | state & ~0x21)) % 128;
        boolean enableLongerLAPause = parameters.enableLongerLAPause;
        // -2 - ~y equals y - 1, so next works out to index + 43.
        int next = -2 - ~(index + 44);
        dispatchState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return Boolean.valueOf(enableLongerLAPause);
    }

    private static Object readMaxMotionUpdates(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int state = dispatchState;
        dispatchIndex = ((state & 0x11) + (state | 0x11)) % 128;
        int maximumMotionUpdatesPerCheckpoint = parameters.maximumMotionUpdatesPerCheckpoint;
        int next = state + 121;
        dispatchIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return Integer.valueOf(maximumMotionUpdatesPerCheckpoint);
    }

    private static Object readLargeFaceThreshold(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int state = dispatchState;
        int low = state & 3;
        int exclusive = ~low & (state | 3);
        int carry = low << 1;
        // exclusive is state XOR 3 and carry is twice state AND 3; the expression adds them, so
        // the index is state + 3 mod 128.
        dispatchIndex = (((exclusive | carry) << 1) - (carry ^ exclusive)) % 128;
        double largeFaceThreshold = parameters.largeFaceThreshold;
        // Both bracketed terms reduce to twice (state OR 0x43) minus (state XOR 0x43), which is
        // state + 67.
        int next = ((state ^ 0x43 | state & 0x43) << 1) - ~-(~state & 0x43 | state & ~0x43) - 1;
        dispatchIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return Double.valueOf(largeFaceThreshold);
    }

    private static Object readMaxSmallerTarget(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int state = dispatchState;
        int low = state & 0x3b;
        int exclusive = (state | 0x3b) & ~low;
        int carry = -(-(low << 1));
        // XOR plus twice AND of exclusive and carry is their sum, so the index becomes state + 59
        // mod 128.
        int index = ((exclusive ^ carry) + ((exclusive & carry) << 1)) % 128;
        dispatchIndex = index;
        double maxSmallerTarget = parameters.maxSmallerTarget;
        // (index AND 4) + (index OR 4) is index + 4, so next is index + 3.
        int next = (index & 4) + (index | 4) - 1;
        dispatchState = next % 128;
        if (next % 2 != 0) {
            int trap = 15 / 0;
            return Double.valueOf(maxSmallerTarget);
        }
        return Double.valueOf(maxSmallerTarget);
    }

    /**
     * Returns a new array with the same length and elements, so callers can change it without
     * touching this instance. An empty array yields an empty copy; a null weightsVector throws
     * NullPointerException when .length is read.
     */
    private static Object copyWeightsVector(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int shifted = dispatchIndex + 94;
        // ~x + 2x equals x - 1, so dispatchState becomes dispatchIndex + 93 mod 128.
        dispatchState = (~shifted + (shifted << 1)) % 128;
        double[] weightsVector = parameters.weightsVector;
        double[] copy = new double[weightsVector.length];
        System.arraycopy(weightsVector, 0, copy, 0, weightsVector.length);
        int state = dispatchState;
        int doubled = (state ^ 0x43 | state & 0x43) << 1;
        int negated = -(~state & 0x43 | state & ~0x43);
        // doubled plus negated is twice (state OR 0x43) minus (state XOR 0x43), which is state +
        // 67.
        int next = (doubled ^ negated) + ((negated & doubled) << 1);
        dispatchIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return copy;
    }

    /**
     * Single entry point for every accessor. args[0] must be a LivenessParameters, and keyA + keyB
     * picks the field to read. For example, getFrameCount passes -1085668469 and 1085668475, which
     * sum to 6 and reach readFrameCount.
     */
    public static Object dispatch(Object[] args, int keyA, int keyB, int identityHash) {
        // Evaluates to keyA + keyB; identityHash cancels out.
        switch ((keyA | ~(keyB | ~identityHash)) * 56 + (~(keyA | keyB) * -56 + ((~(keyA | identityHash) | keyB) * 56 + (keyB * -55 + keyA * -55)))) {
            // Cases 1 to 17 each serve one getter. Opposite-signed keys such as 669387034 and
            // -669387033 cancel, and because int arithmetic wraps modulo 2^32, the switch value is
            // still keyA + keyB even when the products by 56 and -55 overflow.
            case 1: {
                LivenessParameters parameters = (LivenessParameters) args[0];
                int state = dispatchState;
                int low = state & 0xf;
                int combined = -(-(state ^ 0xf | low));
                // combined equals state OR 15, and low plus combined gives state + 15 mod 128.
                int index = dispatchIndex = ((low & combined) + (combined | low)) % 128;
                double cropRectScale = parameters.cropRectScale;
                dispatchState = (index + 121) % 128;
                return Double.valueOf(cropRectScale);
            }
            case 2: {
                LivenessParameters parameters = (LivenessParameters) args[0];
                int index = dispatchIndex;
                // ((index | 0x42) << 1) - (index ^ 0x42) is index + 66, and -2 - ~y subtracts one,
                // giving index + 65.
                int state = (-2 - ~(((index | 0x42) << 1) - (index ^ 0x42))) % 128;
                dispatchState = state;
                // Narrowed from double to float here; the getter returns float, not double.
                float locoUpdateInterval = (float) parameters.locoUpdateInterval;
                int exclusive = state & ~0x67 | ~state & 0x67;
                int carry = -(-((state & 0x67) << 1));
                // exclusive and carry add up to state + 103 before the mod 128.
                dispatchIndex = ((exclusive ^ carry) + ((carry & exclusive) << 1)) % 128;
                return Float.valueOf(locoUpdateInterval);
            }
            case 3: {
                LivenessParameters parameters = (LivenessParameters) args[0];
                // Matrix2 receives the stored array reference itself, unlike case 8, which copies
                // it.
                Matrix2 weights = new Matrix2(parameters.weightsVector);
                int state = dispatchState;
                int low = state & 0x75;
                // The XOR-style term plus twice the AND gives state + 117 mod 128.
                dispatchIndex = (((state | 0x75) & ~low) + (low << 1)) % 128;
                return weights;
            }
            case 4: {
                LivenessParameters parameters = (LivenessParameters) args[0];
                int index = dispatchIndex;
                dispatchState = (index + 105) % 128;
                double faceOffset = parameters.faceOffset;
                // Overwrites the value written two lines above with index + 23 mod 128, so only
                // this update remains.
                dispatchState = ((index & 0x17) - ~(index | 0x17) - 1) % 128;
                return Double.valueOf(faceOffset);
            }
            case 5: {
                LivenessParameters parameters = (LivenessParameters) args[0];
                // Lists all sixteen fields in constructor order. Arrays.toString prints the
                // weights as, for example, [1.0, 1.0, 1.3], or null when the array is null.
                String str = new StringBuilder("LivenessParameters{locoUpdateInterval=").append(parameters.locoUpdateInterval)
                        .append(", frameCount=").append(parameters.frameCount).append(", finalDistanceFromTarget=")
                        .append(parameters.finalDistanceFromTarget).append(", finalSizeRatio=").append(parameters.finalSizeRatio)
                        .append(", weightsVector=").append(Arrays.toString(parameters.weightsVector))
                        .append(", vectorProgressScale=").append(parameters.vectorProgressScale).append(", finalSizeErrorFromTarget=")
                        .append(parameters.finalSizeErrorFromTarget).append(", largeFaceThreshold=").append(parameters.largeFaceThreshold)
                        .append(", frameSelectionWindow=").append(parameters.frameSelectionWindow)
                        .append(", maximumMotionUpdatesPerCheckpoint=").append(parameters.maximumMotionUpdatesPerCheckpoint).append(", faceOffset=")
                        .append(parameters.faceOffset).append(", minLargerTarget=").append(parameters.minLargerTarget)
                        .append(", maxSmallerTarget=").append(parameters.maxSmallerTarget).append(", cropRectScale=")
                        .append(parameters.cropRectScale).append(", enableLongerLAPause=").append(parameters.enableLongerLAPause)
                        .append(", durationOfPause=").append(parameters.durationOfPause).append('}').toString();
                int state = dispatchState;
                int low = state & 0x65;
                // low - ~(state ^ 0x65 | low) - 1 equals low + (state | 0x65), that is, state +
                // 101.
                dispatchIndex = (low - ~(state ^ 0x65 | low) - 1) % 128;
                return str;
            }
            // The remaining numbered cases delegate to private helpers that follow the same
            // pattern: cast args[0], read one field, update the counters, return the boxed value.
            case 6:
                return readFrameCount(args);
            case 7:
                return readEnableLongerPause(args);
            case 8:
                return copyWeightsVector(args);
            case 9:
                return readFinalSizeRatio(args);
            case 10:
                return readMaxMotionUpdates(args);
            case 11:
                return readMaxSmallerTarget(args);
            case 12:
                return readLargeFaceThreshold(args);
            case 13:
                return readFinalDistance(args);
            case 14: {
                LivenessParameters parameters = (LivenessParameters) args[0];
                int state = dispatchState;
                int combined = state | 0x2d;
                dispatchIndex = ((combined << 1) - (combined & ~(state & 0x2d))) % 128;
                double minLargerTarget = parameters.minLargerTarget;
                int widened = state | 0x39;
                int doubled = widened << 1;
                int negated = -(widened & ~(state & 0x39));
                dispatchIndex = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
                return Double.valueOf(minLargerTarget);
            }
            case 15:
                return readFinalSizeError(args);
            case 16: {
                LivenessParameters parameters = (LivenessParameters) args[0];
                int index = dispatchIndex;
                // AND plus OR makes this index + 79 mod 128.
                int state = ((index & 0x4f) + (index | 0x4f)) % 128;
                dispatchState = state;
                int frameSelectionWindow = parameters.frameSelectionWindow;
                int sum = ((state | 0x74) << 1) - (state ^ 0x74);
                // ~sum + 2 * sum equals sum - 1, and sum is state + 116, so the result is state +
                // 115.
                dispatchIndex = (~sum + (sum << 1)) % 128;
                return Integer.valueOf(frameSelectionWindow);
            }
            case 17:
                return readVectorProgressScale(args);
            // Any key sum outside 1..17 lands here, including the 0 produced by
            // getDurationOfPause.
            default:
                return readDurationOfPause(args);
        }
    }

    private static Object readFinalSizeRatio(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int state = dispatchState;
        dispatchIndex = ((state ^ 0x2b) + ((state & 0x2b) << 1)) % 128;
        double finalSizeRatio = parameters.finalSizeRatio;
        int next = (state & ~0x2d | ~state & 0x2d) - ~((state & 0x2d) << 1) - 1;
        dispatchIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return Double.valueOf(finalSizeRatio);
    }

    private static Object readVectorProgressScale(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        // dispatchState becomes dispatchIndex + 77 mod 128, and the parity test uses the unreduced
        // sum.
        int shifted = dispatchIndex + 77;
        int state = shifted % 128;
        dispatchState = state;
        if (shifted % 2 != 0) {
            double ignored = parameters.vectorProgressScale;
            throw null;
        }
        double vectorProgressScale = parameters.vectorProgressScale;
        // XOR plus twice AND equals state + 123 before the mod 128.
        dispatchIndex = ((state ^ 0x7b) + ((state & 0x7b) << 1)) % 128;
        return Double.valueOf(vectorProgressScale);
    }

    private static Object readFinalSizeError(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        // dispatchState is set to dispatchIndex + 81 mod 128 before the field is read.
        int state = (dispatchIndex + 81) % 128;
        dispatchState = state;
        double finalSizeErrorFromTarget = parameters.finalSizeErrorFromTarget;
        int low = state & 0x2f;
        // The XOR-style term plus twice the AND gives state + 47.
        int next = ((state | 0x2f) & ~low) + (low << 1);
        dispatchIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return Double.valueOf(finalSizeErrorFromTarget);
    }

    private static Object readFinalDistance(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int state = dispatchState;
        int combined = state | 0x4d;
        int doubled = combined << 1;
        int negated = -(~(state & 0x4d) & combined);
        // doubled + negated is twice (state OR 0x4d) minus (state XOR 0x4d), which is state + 77.
        int sum = (doubled & negated) + (negated | doubled);
        int index = sum % 128;
        dispatchIndex = index;
        double finalDistanceFromTarget;
        if (sum % 2 == 0) {
            finalDistanceFromTarget = parameters.finalDistanceFromTarget;
            int trap = 95 / 0;
        } else {
            finalDistanceFromTarget = parameters.finalDistanceFromTarget;
        }
        // ((index | 0x30) << 1) - (index ^ 0x30) is index + 48, and -2 - ~y subtracts one, giving
        // index + 47.
        int next = -2 - ~(((index | 0x30) << 1) - (index ^ 0x30));
        dispatchState = next % 128;
        if (next % 2 != 0) {
            int trap = 17 / 0;
            return Double.valueOf(finalDistanceFromTarget);
        }
        return Double.valueOf(finalDistanceFromTarget);
    }

    private static Object readDurationOfPause(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int state = dispatchState;
        int low = state & 0x47;
        // low plus (state OR 0x47) makes sum equal state + 71.
        int sum = low - ~-(-(state ^ 0x47 | low)) - 1;
        dispatchIndex = sum % 128;
        int parity = sum % 2;
        int durationOfPause = parameters.durationOfPause;
        if (parity == 0) {
            throw null;
        }
        // Twice the OR minus the XOR gives state + 103.
        int next = ((state | 0x67) << 1) - (state ^ 0x67);
        dispatchIndex = next % 128;
        if (next % 2 == 0) {
            int trap = 42 / 0;
            return Integer.valueOf(durationOfPause);
        }
        return Integer.valueOf(durationOfPause);
    }

    public final int getFrameCount() {
        // The keys sum to 6, which goes to readFrameCount.
        return ((Integer) dispatch(new Object[]{this}, -1085668469, 1085668475, System.identityHashCode(this))).intValue();
    }

    public final double getFinalDistanceFromTarget() {
        // The keys sum to 13, which goes to readFinalDistance.
        return ((Double) dispatch(new Object[]{this}, -1220988370, 1220988383, System.identityHashCode(this))).doubleValue();
    }

    public final double getFinalSizeRatio() {
        // The keys sum to 9, which goes to readFinalSizeRatio.
        return ((Double) dispatch(new Object[]{this}, -1963794378, 1963794387, System.identityHashCode(this))).doubleValue();
    }

    public final Matrix2 getWeightsVectorObject() {
        // The keys sum to 3, reaching case 3, which wraps the stored weights in a Matrix2.
        return (Matrix2) dispatch(new Object[]{this}, -209576038, 209576041, System.identityHashCode(this));
    }

    public final double getVectorProgressScale() {
        // The keys sum to 17, which goes to readVectorProgressScale.
        return ((Double) dispatch(new Object[]{this}, 323276322, -323276305, System.identityHashCode(this))).doubleValue();
    }

    public final double getFinalSizeErrorFromTarget() {
        // The keys sum to 15, which goes to readFinalSizeError.
        return ((Double) dispatch(new Object[]{this}, -1590664854, 1590664869, System.identityHashCode(this))).doubleValue();
    }

    public final float getLocoUpdateInterval() {
        // The keys sum to 2, reaching case 2, whose result is a Float rather than a Double.
        return ((Float) dispatch(new Object[]{this}, 65266679, -65266677, System.identityHashCode(this))).floatValue();
    }

    public final double getLargeFaceThreshold() {
        // The keys sum to 12, which goes to readLargeFaceThreshold.
        return ((Double) dispatch(new Object[]{this}, -1616677880, 1616677892, System.identityHashCode(this))).doubleValue();
    }

    public final double getFaceOffset() {
        // The keys sum to 4, reaching case 4.
        return ((Double) dispatch(new Object[]{this}, -812988698, 812988702, System.identityHashCode(this))).doubleValue();
    }

    public final int getMaximumMotionUpdatesPerCheckpoint() {
        // The keys sum to 10, which goes to readMaxMotionUpdates.
        return ((Integer) dispatch(new Object[]{this}, -986998325, 986998335, System.identityHashCode(this))).intValue();
    }

    public final double getMinLargerTarget() {
        // The keys sum to 14, reaching case 14.
        return ((Double) dispatch(new Object[]{this}, 807666498, -807666484, System.identityHashCode(this))).doubleValue();
    }

    public final int getFrameSelectionWindow() {
        // The keys sum to 16, reaching case 16.
        return ((Integer) dispatch(new Object[]{this}, 1709672330, -1709672314, System.identityHashCode(this))).intValue();
    }

    public final boolean isEnableLongerLAPause() {
        // The keys sum to 7, which goes to readEnableLongerPause.
        return ((Boolean) dispatch(new Object[]{this}, -369666430, 369666437, System.identityHashCode(this))).booleanValue();
    }

    public final double getMaxSmallerTarget() {
        // The keys sum to 11, which goes to readMaxSmallerTarget.
        return ((Double) dispatch(new Object[]{this}, 1440828012, -1440828001, System.identityHashCode(this))).doubleValue();
    }

    public final double[] getWeightsVector() {
        // The keys sum to 8, which goes to copyWeightsVector, so each call returns a new array.
        return (double[]) dispatch(new Object[]{this}, 77273991, -77273983, System.identityHashCode(this));
    }

    @Override
    public final String toString() {
        // The keys sum to 5, reaching case 5, which builds the full description.
        return (String) dispatch(new Object[]{this}, 2038820156, -2038820151, System.identityHashCode(this));
    }

    public final double getCropRectScale() {
        // The keys sum to 1, reaching case 1.
        return ((Double) dispatch(new Object[]{this}, -669387033, 669387034, System.identityHashCode(this))).doubleValue();
    }

    public final int getDurationOfPause() {
        // The keys cancel to 0, which matches no case and falls to the default branch,
        // readDurationOfPause.
        return ((Integer) dispatch(new Object[]{this}, 1494572362, -1494572362, System.identityHashCode(this))).intValue();
    }
}
