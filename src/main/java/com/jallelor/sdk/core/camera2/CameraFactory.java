/*
 * createFactory calls dispatch, which ignores all its arguments and always builds a new
 * DefaultCameraProvider, returned cast to CameraManager2. Each call also sets readIndex to
 * (writeScore + 9) % 128.
 */
package com.jallelor.sdk.core.camera2;

public final class CameraFactory {

    // Rolling state, updated on every dispatched call
    private static int writeScore = 1;

    private static int readIndex;

    public static Object dispatch(Object[] args, int first, int second, int seed) {
        DefaultCameraProvider provider = new DefaultCameraProvider();
        int state = writeScore;
        int doubled = (state | 9) << 1;
        int negated = -(~state & 9 | state & ~9);
        readIndex = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
        return provider;
    }

    public static CameraManager2 createFactory() {
        return (CameraManager2) dispatch(new Object[0], 213707877, -213707877, (int) System.currentTimeMillis());
    }

}
