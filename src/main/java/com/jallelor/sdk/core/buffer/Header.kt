/*
 * A plain enum with three constants and no fields or methods.
 */
package com.jallelor.sdk.core.buffer

/**
 * The kind of liveness session: enrolment, verification, or matching against an ID photo.
 */
enum class Header {
    ENROL,
    VERIFY,
    ID_MATCH
}
