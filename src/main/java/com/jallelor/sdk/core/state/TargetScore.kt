package com.jallelor.sdk.core.state

import android.graphics.Rect

/**
 * The target a liveness frame analysis sets for the face (FrameAnalyzer.analyze), held in
 * [TargetDetails]; rect is the target's marker in camera space.
 */
class TargetScore(val rect: Rect)
