package brpinstructions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R

/** Leaves the BRP NFC instructions for the chip scanner. */
class NfcExitDirections : NavDirections by ActionOnlyNavDirections(R.id.fromBrpNfcInstructionsToBrpNfcScanner)
