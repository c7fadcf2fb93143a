/*
 * Three fieldless constants; values() returns them in this declaration order.
 */
package nl.galtatia.mrtd.model

/**
 * How a VIZ image was taken: automatically, automatically with lowered requirements, or by hand.
 */
enum class CaptureMode {
    AUTOMATIC,
    AUTOMATIC_DEGRADED,
    MANUAL
}
