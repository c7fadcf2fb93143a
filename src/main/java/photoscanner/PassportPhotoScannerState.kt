package photoscanner

/** The passport photo scanner screen's own state; the screen keeps one and reads nothing from it. */
class PassportPhotoScannerState
