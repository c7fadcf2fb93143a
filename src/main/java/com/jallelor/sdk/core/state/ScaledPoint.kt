package com.jallelor.sdk.core.state

/**
 * The face's target vector in [TargetDetails]; nothing reads its parts.
 */
class ScaledPoint
