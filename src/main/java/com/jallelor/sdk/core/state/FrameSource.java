/*
 * Stoppable that turns a Bitmap and a FaceDetection without a @NotNull mark into a CaptureHolder.
 * It also exposes progress, score, preview and message; only progress is a primitive.
 */
package com.jallelor.sdk.core.state;

import android.graphics.Bitmap;

import com.jallelor.sdk.core.animation3.Stoppable;
import com.jallelor.sdk.core.checks.CaptureHolder;
import com.jallelor.sdk.core.face2.FaceDetection;

import org.jetbrains.annotations.NotNull;

public interface FrameSource extends Stoppable {
    CaptureHolder convertFrame(@NotNull Bitmap bitmap, FaceDetection faceDetection);

    float getProgress();

    Double getScore();

    Bitmap getPreview();

    String getMessage();
}
