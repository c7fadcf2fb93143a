/*
 * Supplies frames by index as bitmaps or bytes, plus the latest frame and a timestamp.
 */
package com.jallelor.sdk.core.camera2;

import android.graphics.Bitmap;

public interface FrameSource {
    Bitmap getFrame(int index);

    byte[] getFrameBytes(int index);

    Bitmap getLatestFrame();

    long getTimestamp();
}
