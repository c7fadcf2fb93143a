/*
 * fromBundle ignores the bundle's contents and always returns a fresh argument object with nothing
 * in it.
 */
package uk.gov.renriria.sdk.brp.photo.scanner

import android.os.Bundle
import androidx.navigation.NavArgs

/** The residence permit photo scanner's arguments: its destination takes none. */
class BrpPhotoScannerArgs : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BrpPhotoScannerArgs = BrpPhotoScannerArgs()
    }
}
