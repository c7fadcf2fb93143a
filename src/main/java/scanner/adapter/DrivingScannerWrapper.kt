/*
 * Holds a DrivingScanner as a public property and is Loggable.
 */
package scanner.adapter

import app.scan2.DrivingScanner
import logging.Loggable

class DrivingScannerWrapper(val drivingScanner: DrivingScanner) : Loggable
