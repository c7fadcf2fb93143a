package app.dispatch2

/**
 * The outcome of reading a document's chip, as the chip-reading session keeps it.
 */
interface NfcScanOutcome
