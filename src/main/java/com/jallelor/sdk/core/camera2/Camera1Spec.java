/*
 * Describes one camera by an index and a lens facing fixed at construction, and always reports
 * CameraApi.CAMERA1. Each public accessor wraps this object in an array and calls dispatch.
 * Dispatch adds its two key arguments into a selector and branches on it to one loader or inline
 * branch, and each path also rewrites one or both shared static counters. getId nests a second
 * dispatch call through the getOrientation path.
 */
package com.jallelor.sdk.core.camera2;

public final class Camera1Spec implements CameraSpecProvider {

    // Rolling state, updated on every dispatched call
    private static int writeScore = 1;

    /**
     * Partner counter to writeScore; each path reads one counter and stores a new value, reduced
     * modulo 128, in one or both.
     */
    private static int readIndex;

    private final LensFacing lensFacing;

    @Override
    public final LensFacing getLensFacing() {
        // The keys sum to 4, which routes to loadLensFacing.
        return (LensFacing) dispatch(new Object[]{this}, 1815121891, -1815121887, System.identityHashCode(this));
    }

    @Override
    public final String getId() {
        // The keys sum to 1, the branch that formats the index as a decimal string.
        return (String) dispatch(new Object[]{this}, -239593574, 239593575, System.identityHashCode(this));
    }

    @Override
    public final CameraApi getApiType() {
        // The keys sum to 3, which routes to loadApiType.
        return (CameraApi) dispatch(new Object[]{this}, 1198717352, -1198717349, System.identityHashCode(this));
    }

    @Override
    public final int getOrientation() {
        // The keys sum to 0, which falls through to loadIndex, so this returns the constructor's
        // index.
        return ((Integer) dispatch(new Object[]{this}, -769655620, 769655620, System.identityHashCode(this))).intValue();
    }

    @Override
    public final String toString() {
        // The keys sum to 2, the branch that builds the descriptive string.
        return (String) dispatch(new Object[]{this}, 139177910, -139177908, System.identityHashCode(this));
    }

    public Camera1Spec(int index, LensFacing cameraLens) {
        this.index = index;
        this.lensFacing = cameraLens;
    }

    // Selects the accessor from the combination of the two key arguments and the seed
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        int notFirst = ~first;
        int notSecond = ~second;
        // The bitwise terms cancel, so the seed never matters and the selector equals first +
        // second. For getApiType, 1198717352 + -1198717349 = 3.
        int selector = (first | notSecond) * 948 + (~(~seed | (notFirst | notSecond)) * -948
                + ((~(notSecond | seed) | notFirst) * -948 + (second * 949 + first * -947)));
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    if (selector != 4) {
                        // Any selector outside 1 to 4, including getOrientation's 0, lands here.
                        return loadIndex(args);
                    }
                    return loadLensFacing(args);
                }
                return loadApiType(args);
            }
            Camera1Spec spec = (Camera1Spec) args[0];
            // For index 0 this starts "Camera1Spec{index=0, cameraLensFacing=" and then appends
            // the lens facing's string form.
            String description = new StringBuilder("Camera1Spec{index=").append(spec.index).append(", cameraLensFacing=")
                    .append(spec.lensFacing).append('}').toString();
            writeScore = (readIndex + 101) % 128;
            return description;
        }
        Object[] indexArgs = new Object[1];
        Camera1Spec spec = (Camera1Spec) args[0];
        indexArgs[0] = spec;
        // This re-enters dispatch with getOrientation's keys, so an index of 2 yields the id "2".
        String id = new StringBuilder()
                .append(((Integer) dispatch(indexArgs, -769655620, 769655620, System.identityHashCode(spec))).intValue())
                .toString();
        int state = writeScore;
        int common = state & 0x55;
        int doubled = (state ^ 0x55 | common) << 1;
        int negated = -((state | 0x55) & ~common);
        // The bit mixing adds 0x55, so readIndex becomes (writeScore + 85) % 128, for example 86
        // when writeScore is 1.
        readIndex = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
        return id;
    }

    private static Object loadIndex(Object[] args) {
        Camera1Spec spec = (Camera1Spec) args[0];
        int state = readIndex;
        // This equals readIndex + 0x76 - 1, that is readIndex + 117.
        int next = (state ^ 0x76) + ((state & 0x76) << 1) - 1;
        writeScore = next % 128;
        int parity = next % 2;
        int index = spec.index;
        if (parity == 0) {
            throw null;
        }
        state += 97;
        writeScore = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return index;
    }

    private static Object loadApiType(Object[] args) {
        Camera1Spec spec = (Camera1Spec) args[0];
        int state = writeScore;
        int flipped = state & ~0x75 | ~state & 0x75;
        int carried = -(-((state & 0x75) << 1));
        // The flipped and carried parts add up to writeScore + 117, reduced modulo 128.
        readIndex = ((flipped ^ carried) + ((carried & flipped) << 1)) % 128;
        CameraApi apiType = CameraApi.CAMERA1;
        int current = readIndex;
        // This equals readIndex + 119.
        int next = ((current | 0x77) << 1) - (current ^ 0x77);
        writeScore = next % 128;
        if (next % 2 == 0) {
            int failure = 20 / 0;
        }
        return apiType;
    }

    private static Object loadLensFacing(Object[] args) {
        Camera1Spec spec = (Camera1Spec) args[0];
        int state = readIndex;
        int common = state & 0x79;
        int combined = -(-(state ^ 0x79 | common));
        // This reduces to readIndex + 121; for readIndex 0, writeScore becomes 121.
        int next = (((common | combined) << 1) - (combined ^ common)) % 128;
        writeScore = next;
        LensFacing lensFacing = spec.lensFacing;
        // The AND and OR with 0x31 add up to next + 49.
        int following = (next & 0x31) + (next | 0x31);
        readIndex = following % 128;
        if (following % 2 != 0) {
            throw null;
        }
        return lensFacing;
    }

    /**
     * Set only by the constructor; it is read by loadIndex and the toString branch, and through
     * loadIndex by getId.
     */
    private final int index;

}
