package com.pelmelin.mrz.results

/** How a VIZ page was captured: automatically, automatically with degraded quality, or by hand. */
enum class CaptureMode {
    AUTOMATIC,
    AUTOMATIC_DEGRADED,
    MANUAL
}
