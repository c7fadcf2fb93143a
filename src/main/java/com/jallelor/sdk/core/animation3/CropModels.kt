/*
 * Holds an empty CropBounds type; the outer class cannot be instantiated.
 */
package com.jallelor.sdk.core.animation3

/**
 * The crop of the camera frame that a region event is mapped through (SessionState.onRegionEvent);
 * nothing reads its parts.
 */
class CropModels private constructor() {
    class CropBounds
}
