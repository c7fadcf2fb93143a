/*
 * Declares the callbacks that drive a camera preview and capture. They cover the lifecycle through
 * start, stop and release, and settings for image, exposure, focus, flash, geometry and encoding
 * through setters. They also cover capture and preview sizing with a viewport and a
 * background-effect listener. Every object parameter is marked non-null.
 */
package com.jallelor.sdk.core.publicshape;

import android.graphics.Rect;
import android.util.Size;

import app.liveness.BackgroundEffect;
import com.jallelor.sdk.core.double_viewport.ViewportRect;

import org.jetbrains.annotations.NotNull;

public interface CameraCallbacks {
    /**
     * Takes a value array together with a transform array to apply to it.
     */
    void applyTransform(@NotNull float[] values, @NotNull float[] transform);

    /**
     * Gets the width and height as ints alongside a Size, a viewport rectangle and an enable flag.
     */
    void configureCapture(int width, int height, @NotNull Size size, @NotNull ViewportRect viewportRect, boolean enabled);

    void release();

    void setBitrate(int bitrate);

    void setContrast(int contrast);

    void setDelay(int delay);

    void setExposure(float exposure);

    void setFlashMode(int flashMode);

    void setFocusMode(int focusMode);

    void setGain(int gain);

    void setHeight(int height);

    void setLayout(int layout);

    void setListener(@NotNull BackgroundEffect filterStyle);

    void setOrientation(int orientation);

    void setPadding(int padding);

    void setPan(float x, float y);

    /**
     * Pairs a preview rectangle with a Size.
     */
    void setPreviewArea(@NotNull Rect rect, @NotNull Size size);

    void setQuality(int quality);

    void setRotation(int rotation);

    void setSharpness(float sharpness);

    void setTimestamp(long timestamp);

    void setTorchEnabled(boolean enabled);

    void setWhiteBalance(int whiteBalance);

    void setWidth(int width);

    void setZoom(float zoom);

    void start();

    void stop();
}
