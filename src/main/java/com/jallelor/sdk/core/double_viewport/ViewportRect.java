/*
 * Immutable value whose four figures are set once by the constructor and only read back through
 * getters. Nothing here checks them, so zero or negative sizes and offsets pass through unchanged.
 */
package com.jallelor.sdk.core.double_viewport;

/**
 * The camera preview's size after fitting it to the view, and its offset inside the view, in
 * pixels.
 */
public final class ViewportRect {
    private final int previewWidth;
    private final int previewHeight;
    private final int offsetX;
    private final int offsetY;

    /**
     * Arguments come in the order width, height, x offset, y offset.
     */
    public ViewportRect(int previewWidth, int previewHeight, int offsetX, int offsetY) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
