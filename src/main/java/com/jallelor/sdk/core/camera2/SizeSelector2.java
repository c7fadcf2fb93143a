/*
 * Strategy choosing, for a target ratio and size, a picture size bounded by maximum dimensions and
 * a preview size from candidates.
 */
package com.jallelor.sdk.core.camera2;

import android.util.Size;

import java.util.List;

public interface SizeSelector2 {
    Size pickPictureSize(float ratio, int width, int height, int maxWidth, int maxHeight, List<Size> sizes);

    Size pickPreviewSize(float ratio, int width, int height, List<Size> sizes);
}
