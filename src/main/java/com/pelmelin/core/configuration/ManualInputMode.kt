/*
 * Four constants covering each combination of the two inputs, the MRZ fields and the CAN.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Which access data the person may type in when the MRZ can't be captured: none, the MRZ fields,
 * the card access number (CAN) or both.
 */
@Keep
enum class ManualInputMode {
    NONE,
    MRZ_ONLY,
    CAN_ONLY,
    ALL
}
