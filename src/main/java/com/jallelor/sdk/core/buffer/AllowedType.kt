/*
 * A plain enum with two constants and no fields or methods.
 */
package com.jallelor.sdk.core.buffer

/**
 * The kind of check a session runs: a liveness scan, or genuine presence with flashing colours.
 */
enum class AllowedType {
    LIVENESS,
    GENUINE_PRESENCE,
}
