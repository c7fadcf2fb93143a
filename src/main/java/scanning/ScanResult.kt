package scanning

/**
 * A document capture as the scan repository keeps it; readers cast it to the capture they made
 * (scan.ScanImpl).
 */
interface ScanResult
