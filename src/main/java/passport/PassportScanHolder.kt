package passport

import passportscanner.PassportPhotoScanner

/** Holds the passport photo scanner. */
class PassportScanHolder(val scanner: PassportPhotoScanner)
