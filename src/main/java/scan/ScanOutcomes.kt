/*
 * A single-constant enum that gives chip reading a starting value that is not a real outcome.
 */
package scan

import app.dispatch2.NfcScanOutcome

/**
 * Chip-reading outcomes that hold no scan: INITIAL is the state before any reading.
 */
enum class ScanOutcomes : NfcScanOutcome {
    INITIAL,
}
