/*
 * Has no constant that forces extended length on; AUTO is the only other choice.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Whether the chip reading may use extended length APDUs.
 */
@Keep
enum class ExtendedLengthAPDUPreference {
    AUTO,
    DISABLED
}
