/*
 * Exposes a DrivingScanner as scanner while implementing ScannerUseCase.
 */
package scanner.adapter

import app.scan2.DrivingScanner

class ScannerAdapter(val scanner: DrivingScanner) : ScannerUseCase
