/*
 * Holds one navigation action per scanner option, but only the confirmation action is real. The
 * others are null, so a caller must check for null before navigating with them.
 */
package photoscanner

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import navigation.NavigationOption
import uk.gov.renriria.sdk.R

/**
 * Where the passport photo scanner's options lead. A captured page goes to its confirmation. The
 * passport journey reaches the chip through that confirmation and holds no QR code scanner,
 * liveness, driving licence or identity card screen: those options lead nowhere from here.
 */
class PassportPhotoNavigationRouter {
    /**
     * ActionOnlyNavDirections carries only the action id and an empty argument bundle, so the
     * confirmation screen receives no arguments from here.
     */
    val navigateConfirmation: NavDirections =
        ActionOnlyNavDirections(R.id.fromPassportPhotoScannerToPassportPhotoConfirmation)
    val navigateNfcPassport: NavDirections? = null
    val navigateQrCodeScanner: NavDirections? = null
    val navigateLiveness: NavDirections? = null
    val navigateDrivingLicence: NavDirections? = null
    val navigateNationalIdentityCard: NavDirections? = null

    /** Leaves the scanner to confirm the identity another way. */
    object ConfirmAnotherWay : NavigationOption
}
