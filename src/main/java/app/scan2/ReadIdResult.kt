/*
 * Wraps a single ScanCapture in a data class whose scan property can be reassigned.
 */
package app.scan2

import uk.gov.renriria.repositories.api.scan.ScanCapture

data class ReadIdResult(var scan: ScanCapture)
