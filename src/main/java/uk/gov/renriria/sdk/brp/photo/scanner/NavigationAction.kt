package uk.gov.renriria.sdk.brp.photo.scanner

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R

/** Leaves a capture that found no document: back to the MRZ instructions. */
class NavigationAction : NavDirections by ActionOnlyNavDirections(R.id.fromBrpPhotoScannerToBrpMrzInstructions)
