/*
 * Scan state variant that carries one ScanImpl from a capture.
 */
package app.scan.state

import scan.ScanImpl

data class Capture(val scan: ScanImpl) : ScanState()
