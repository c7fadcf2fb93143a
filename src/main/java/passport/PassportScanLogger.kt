/*
 * Pairs a logger with a passport photo scanner as a Loggable.
 */
package passport

import logging.Loggable
import logging.Logger
import passportscanner.PassportPhotoScanner

class PassportScanLogger(val logger: Logger, val scanner: PassportPhotoScanner) : Loggable
