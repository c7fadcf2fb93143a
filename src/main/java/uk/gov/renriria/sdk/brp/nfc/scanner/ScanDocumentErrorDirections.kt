package uk.gov.renriria.sdk.brp.nfc.scanner

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R

/** A permit whose chip can't be found: the residence permit's no-chip error. */
class ScanDocumentErrorDirections : NavDirections by ActionOnlyNavDirections(R.id.fromBrpNfcScannerToBrpNoChipError)
