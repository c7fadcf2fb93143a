/*
 * A single constant, so its ordinal is always 0.
 */
package com.jallelor.sdk.core.liveness

/**
 * The kind of a captured video frame.
 */
enum class Config2 {
    GPA_SUPPLEMENTARY_FRAME,
}
