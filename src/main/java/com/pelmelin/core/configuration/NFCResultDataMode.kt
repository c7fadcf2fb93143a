/*
 * Declared from showing nothing to showing the most, with ALL as the widest choice.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Which of the chip's data the NFC result screen lists: none, the basic MRZ fields, the full
 * data, or all of it with the MRZ lines.
 */
@Keep
enum class NFCResultDataMode {
    NONE,
    MRZ_BASIC,
    FULL,
    ALL
}
