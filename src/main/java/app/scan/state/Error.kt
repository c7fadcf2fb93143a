/*
 * Scan state variant that carries a ScanFailure and is visible only within its module.
 */
package app.scan.state

import scan.result.ScanFailure

internal data class Error(val failure: ScanFailure) : ScanState()
