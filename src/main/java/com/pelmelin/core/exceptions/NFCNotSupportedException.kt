package com.pelmelin.core.exceptions

import androidx.annotation.Keep

/**
 * Thrown when a flow that reads the chip is started on a device without NFC.
 */
@Keep
class NFCNotSupportedException : IllegalStateException("This device does not support NFC!")
