/*
 * Holds a float size together with a RenriTixConfiguration, both read-only.
 */
package renritix

import android.util.SizeF
import nl.galtatia.ocr.vizcapture.api.RenriTixConfiguration

class RenriTixSize(
    val size: SizeF,
    val pageConfiguration: RenriTixConfiguration
)
