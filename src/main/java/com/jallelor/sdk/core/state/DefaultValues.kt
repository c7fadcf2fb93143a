package com.jallelor.sdk.core.state

/**
 * The camera controller's frame source values (CameraController.frameSource); nothing reads its
 * parts.
 */
class DefaultValues
