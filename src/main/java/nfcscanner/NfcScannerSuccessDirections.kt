package nfcscanner

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R

/** Leaves the chip scanner, once the chip is read, for the chip's confirmation. */
class NfcScannerSuccessDirections : NavDirections by ActionOnlyNavDirections(R.id.fromNfcScannerToChipConfirmation)
