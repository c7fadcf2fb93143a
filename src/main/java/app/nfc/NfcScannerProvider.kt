/*
 * Internal holder of an AlroLioScanner that also implements Loggable.
 */
package app.nfc

import app.logging.Loggable
import app.resultpage.AlroLioScanner

internal class NfcScannerProvider(
    val alroLioScanner: AlroLioScanner,
) : Loggable
