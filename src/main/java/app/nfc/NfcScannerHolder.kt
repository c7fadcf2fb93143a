package app.nfc

import app.resultpage.AlroLioScanner

/**
 * Holder of a passport NFC scanner.
 */
class NfcScannerHolder(
    val alroLioScanner: AlroLioScanner,
)
