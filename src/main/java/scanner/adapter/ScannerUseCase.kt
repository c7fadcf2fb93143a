package scanner.adapter

/**
 * The licence scanner screen's use case that hands it the results of a driving licence scan.
 */
interface ScannerUseCase
