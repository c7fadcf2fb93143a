/*
 * Declares two callbacks: a no-argument flush and a millisecond timeout setter.
 */
package com.jallelor.sdk.core.camera;

public interface CameraCallbacks {
    void flush();

    void setTimeout(long timeoutMs);
}
