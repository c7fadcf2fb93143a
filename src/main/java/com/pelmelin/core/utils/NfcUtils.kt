package com.pelmelin.core.utils

import android.content.Context
import android.nfc.NfcAdapter

/**
 * The device's NFC adapter, if it has one.
 */
object NfcUtils {

    @JvmStatic
    fun getNfcAdapter(context: Context): NfcAdapter? = NfcAdapter.getDefaultAdapter(context)

    @JvmStatic
    fun isNfcSupported(context: Context): Boolean = getNfcAdapter(context) != null
}
