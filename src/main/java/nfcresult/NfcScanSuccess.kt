package nfcresult

import app.dispatch2.NfcScanOutcome
import uk.gov.renriria.repositories.api.chipDocument.nfc.scan.NfcScan

/**
 * A chip reading that succeeded: the details read from the document's chip, which the chip
 * confirmation screens show.
 */
data class NfcScanSuccess(val nfcScan: NfcScan) : NfcScanOutcome
