/*
 * Scores a frame from three rectangles, liveness parameters and a float rectangle, and is declared
 * to return a non-null TargetScore.
 */
package com.jallelor.sdk.core.state;

import android.graphics.Rect;
import android.graphics.RectF;

import com.jallelor.sdk.core.liveness.LivenessParameters;

import org.jetbrains.annotations.NotNull;

public interface FrameAnalyzer {
    @NotNull
    TargetScore analyze(@NotNull Rect firstRect, @NotNull Rect secondRect, @NotNull Rect thirdRect, @NotNull LivenessParameters livenessParameters, @NotNull RectF rectF);
}
