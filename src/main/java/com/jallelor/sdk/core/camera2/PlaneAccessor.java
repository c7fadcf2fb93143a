/*
 * Gives byte-level reads of a frame's three planes, chosen by PlaneIndex, plus each plane's pixel
 * and row strides and the frame's width and height.
 */
package com.jallelor.sdk.core.camera2;

/**
 * Reads the Y, U and V planes of a camera frame.
 */
public interface PlaneAccessor {
    enum PlaneIndex {
        Y,
        U,
        V
    }

    byte readByte(PlaneIndex planeIndex, int position);

    void readBytes(PlaneIndex planeIndex, int offset, byte[] target, int targetOffset, int length);

    int getHeight();

    int getPixelStride(PlaneIndex planeIndex);

    int getWidth();

    int getRowStride(PlaneIndex planeIndex);
}
