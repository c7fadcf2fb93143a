package scanresult

/**
 * Where the scanner screen's results are kept; the scanner dependencies of the screen component.
 */
interface ScanResultStore
