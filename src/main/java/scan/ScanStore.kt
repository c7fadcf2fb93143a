package scan

import logging.Logger

/**
 * The app-wide store of document scans, shared by the scan screens through the component.
 */
class ScanStore(val logger: Logger)
