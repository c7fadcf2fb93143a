/*
 * Declares detecting a face in a bitmap, plus a static helper that returns the smaller of two
 * ints.
 */
package com.jallelor.sdk.core.face;

import android.graphics.Bitmap;

import com.jallelor.sdk.core.face2.FaceDetection;

public interface FaceAnalyzer {
    FaceDetection detect(Bitmap bitmap);

    static int minimum(int a, int b) {
        return Math.min(a, b);
    }
}
