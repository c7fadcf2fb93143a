/*
 * Strategy that scores a value for a camera API, exposes a threshold and current score, and picks
 * a candidate index.
 */
package com.jallelor.sdk.core.camera2;

import java.util.List;

public interface FrameQualityScorer {
    double computeQuality(CameraApi cameraApi, Float value);

    Double getQualityThreshold();

    Double currentScore();

    int pickIndex(CameraApi cameraApi, Float value, List<Integer> candidates);
}
