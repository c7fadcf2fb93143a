package app.scan.state

import failures.ScanFailure

/**
 * A ScanState carrying a ScanFailure; equality compares the failure.
 */
internal data class Error(val failure: ScanFailure) : ScanState()
