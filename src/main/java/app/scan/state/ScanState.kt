package app.scan.state

/**
 * What a document scan screen holds: a [Capture] or an [Error].
 */
sealed class ScanState
