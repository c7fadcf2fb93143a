/*
 * Wraps a native GPU delegate handle. The constructor calls GpuDelegateNative.initialize before
 * creating the native object, getHandle exposes the handle, and close frees it at most once.
 */
package com.google.android.gms.tflite.gpu;

import delegate.NativeDelegate;

import gpuoptions.GpuOptions;

import org.tensorflow.lite.annotations.UsedByReflection;

@UsedByReflection
public class GpuDelegate implements NativeDelegate {
    public long nativeHandle;

    @UsedByReflection
    public GpuDelegate(GpuOptions options) {
        GpuDelegateNative.initialize();
        // Dereferences options so that a null argument fails with NullPointerException before any
        // native object exists. The native call below uses only fixed arguments.
        options.getClass();
        this.nativeHandle = createDelegate(true, true, 0, null, null, 0);
    }

    private static native long createDelegate(boolean first, boolean second, int mode, String path, String token, int flags);

    private static native void deleteDelegate(long handle);

    @UsedByReflection
    public GpuDelegate() {
        this(new GpuOptions());
    }

    @Override // delegate.NativeDelegate
    public final void close() {
        long handle = this.nativeHandle;
        // Zero marks that no native object is live, so a second close skips deleteDelegate.
        if (handle != 0) {
            deleteDelegate(handle);
            this.nativeHandle = 0L;
        }
    }

    @Override // delegate.NativeDelegate
    public final long getHandle() {
        return this.nativeHandle;
    }
}
