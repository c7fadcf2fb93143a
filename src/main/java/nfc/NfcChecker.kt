package nfc

import android.nfc.NfcManager

/**
 * Gives the instructions screens the device's NFC manager, to see whether the device can read a
 * chip.
 */
class NfcChecker(val nfcManager: NfcManager)
