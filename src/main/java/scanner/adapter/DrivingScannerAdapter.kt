/*
 * Holds a DrivingScanner; BackScanConfirmViewModel casts it to reach the session.
 */
package scanner.adapter

import app.scan2.DrivingScanner
import logging.Loggable

class DrivingScannerAdapter(val drivingScanner: DrivingScanner) : Loggable
