/*
 * Gives the chip scanner destination an argument class with no fields; fromBundle ignores the
 * Bundle it is given.
 */
package nfcscanner

import android.os.Bundle
import androidx.navigation.NavArgs

/** The chip scanner's arguments: its destination takes none. */
class AlroLioScannerArgs : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AlroLioScannerArgs = AlroLioScannerArgs()
    }
}
