/*
 * Marked @Keep, so code shrinking leaves its five constant names as declared for callers.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Which access control the chip reading uses: BAC, PACE, one of them preferred, or chosen by the
 * chip.
 */
@Keep
enum class AccessControlOption {
    AUTO,
    PACE_ONLY,
    PACE_PREFERRED,
    BAC_ONLY,
    BAC_PREFERRED
}
